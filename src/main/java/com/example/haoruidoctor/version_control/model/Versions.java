/*
 * Serializable record of one app version, with Lombok generating accessors, equality, toString, a
 * builder and the constructors.
 */
package com.example.haoruidoctor.version_control.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Versions implements Serializable {

    private Integer appType;
    private String content;
    private String createBy;
    private String createTime;
    private String id;
    private Integer isSensitive;
    private Integer isUpdate;
    private ParamsDTO params;
    private String remark;
    private String searchValue;
    private String updateBy;
    private String updateTime;
    private String url;
    private Integer version;
    private String versionName;
    private Long versionSize;
    private Boolean hasUpdate;
    /**
     * Declares no fields, so an instance carries no data.
     */
    @NoArgsConstructor
    @Data
    public static class ParamsDTO {
    }
}
