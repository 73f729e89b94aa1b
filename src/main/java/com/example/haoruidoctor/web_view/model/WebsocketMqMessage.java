package com.example.haoruidoctor.web_view.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @description 发布MQ消息参数
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WebsocketMqMessage {

    /**
     * 消息id
     */
    private String messageId;

    /**
     * Topic标签
     */
    private Integer topicalEnum;

    /**
     * 推送消息tag
     */
    private Integer websocketTagEnum;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 推送消息参数
     */
    private String params;

    /**
     * 重复推送参数
     */
    private Boolean repeatPush;

    /**
     * 失效时间
     */
    private String invalidTime;
}
