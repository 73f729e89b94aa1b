/*
 * Holds the app id, channel name, token and user id that getRoomParam returns for joining a video
 * room.
 */
package com.example.haoruidoctor.api.model;

import lombok.Data;

@Data
public class AgoraParam {
    /**
     * appID
     */
    private String appID;
    /**
     * 频道名
     */
    private String channel;
    /**
     * token值
     */
    private String token;
    /**
     * 用户id
     */
    private String uid;
}
