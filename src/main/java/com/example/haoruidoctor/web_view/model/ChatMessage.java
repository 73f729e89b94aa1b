/*
 * Lombok builds getters, setters, equality, a builder and both constructors for message text and
 * type.
 */
package com.example.haoruidoctor.web_view.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @description 聊天消息内容
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ChatMessage {
    String content;
    /**
     * Plain string with no check on which values are allowed.
     */
    String type;
}
