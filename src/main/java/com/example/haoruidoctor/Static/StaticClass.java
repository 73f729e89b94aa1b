package com.example.haoruidoctor.Static;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.haoruidoctor.web_view.model.WebsocketMqMessage;

import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the JavaScript bridge and the video pages.
 */
public class StaticClass {
    /**
     * Pushed messages queued by the bridge; the video pages' poller swaps it for a new list.
     */
    public static List<WebsocketMqMessage> messages = new ArrayList<>();

    /**
     * The medical-record request being answered; the patient page clears it once answered.
     */
    public static WebsocketMqMessage EMR_Permission;

    public static int BaseQuickAdapterStyle = BaseQuickAdapter.SLIDEIN_BOTTOM;

    public static VideoEncoderConfiguration.VideoDimensions Resolution = VideoEncoderConfiguration.VD_640x360;
}
