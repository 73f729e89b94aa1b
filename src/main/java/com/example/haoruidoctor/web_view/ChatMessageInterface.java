/*
 * Callback contract for handing one parsed chat message to a handler.
 */
package com.example.haoruidoctor.web_view;

import com.example.haoruidoctor.web_view.model.WebsocketMqMessage;

/**
 * 对话消息接口
 */
public interface ChatMessageInterface {
    void messageHandle(WebsocketMqMessage websocketMqMessage);
}
