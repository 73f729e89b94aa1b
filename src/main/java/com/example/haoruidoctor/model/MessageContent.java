/*
 * Holds one chat row: a direction flag and two portrait/message pairs. Lombok supplies the no-arg
 * constructor, the all-args constructor, the builder, and the setters and equals/hashCode from
 * @Data. Lombok skips any getter or setter already written by hand, and the hand-written getters
 * here turn null text into an empty string.
 */
package com.example.haoruidoctor.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor //此注解会生成一个无参构造方法
@AllArgsConstructor // 此注解会生成一个全参的构造方法
@Builder  // 此注解会提供一个Builder的内部类，通过它的属性名方法能够快速创建实体类，并且赋值。
public class MessageContent {

    private boolean direction;
    /**
     * The all-args constructor and the builder take the fields in this declared order, and the
     * builder methods keep the capitalized names as written, such as Portraits01(...).
     */
    private String Portraits01;
    private String Message01;
    private String Portraits02;
    private String Message02;

    public boolean isDirection() {
        return direction;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    public String getPortraits01() {
        // A null field comes back as an empty string, so none of the four string getters returns
        // null.
        return Portraits01 == null ? "" : Portraits01;
    }

    public void setPortraits01(String portraits01) {
        Portraits01 = portraits01;
    }

    public String getMessage01() {
        return Message01 == null ? "" : Message01;
    }

    public void setMessage01(String message01) {
        Message01 = message01;
    }

    public String getPortraits02() {
        return Portraits02 == null ? "" : Portraits02;
    }

    public void setPortraits02(String portraits02) {
        Portraits02 = portraits02;
    }

    public String getMessage02() {
        return Message02 == null ? "" : Message02;

    }

    public void setMessage02(String message02) {
        Message02 = message02;
    }


    @Override
    public String toString() {
        // Reads the raw fields rather than the getters, so an unset string prints as null, not as
        // an empty string.
        return "MessageContent{" +
                "direction=" + direction +
                ", Portraits01='" + Portraits01 + '\'' +
                ", Message01='" + Message01 + '\'' +
                ", Portraits02='" + Portraits02 + '\'' +
                ", Message02='" + Message02 + '\'' +
                '}';
    }
}
