/*
 * One chat message inside a ChatMessagePage. All fields, including send time and type, are kept as
 * strings.
 */
package com.example.haoruidoctor.api.model;

import lombok.Data;

@Data
public class ChatMessageVO {
    private String chatDetailId;
    private String content;
    private String fromUserId;
    private String sendTime;
    private String type;
}
