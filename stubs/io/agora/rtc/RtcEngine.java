// Stand-in for the Agora RTC SDK (not the real SDK). There is no device or video service here:
// the engine only records what the app asked for (video on, encoder settings, canvases, camera,
// mute, joined channel) in private fields and reports a successful join to its event handler.
// Methods return 0 for success, like the real API.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    /** The engine made by the last create, or null after destroy. */
    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler handler;

    private boolean videoEnabled;
    private VideoEncoderConfiguration videoEncoderConfiguration;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private boolean localAudioMuted;
    private boolean frontCamera = true;
    /** Name of the joined channel, or null when not in a channel. */
    private String channel;
    /** Uid used in the joined channel, 0 when not in a channel. */
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** Makes a new engine and makes it the current one. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        sInstance = new RtcEngine(handler);
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /** Returns a new SurfaceView to show a video stream in. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoEncoderConfiguration = config;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    /**
     * Joins the channel and calls onJoinChannelSuccess on the handler right away, on the calling
     * thread, with elapsed 0.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        uid = optionalUid;
        handler.onJoinChannelSuccess(channel, uid, 0);
        return 0;
    }

    /** Leaves the current channel; the remote user's canvas is dropped with it. */
    public int leaveChannel() {
        channel = null;
        uid = 0;
        remoteCanvas = null;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    /** Toggles between the front and the back camera. */
    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }
}
