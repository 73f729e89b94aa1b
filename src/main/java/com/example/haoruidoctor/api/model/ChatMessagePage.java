/*
 * A concrete PageBase of ChatMessageVO, so getChatList has a non-generic response type.
 */
package com.example.haoruidoctor.api.model;

import lombok.Data;

@Data
public class ChatMessagePage extends PageBase<ChatMessageVO>{
}
