// Stand-in for the Agora RTC SDK (not the real SDK). There is no device or video service here:
// the engine only records what the app asked for (video on, encoder settings, canvases, camera,
// mute, joined channel) in private fields and reports a successful join to its event handler.
// Methods return 0 for success and a negative number for an error, like the real API.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    /** The engine made by the last create, or null after destroy. */
    private static RtcEngine sInstance;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;

    private boolean destroyed;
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

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    /**
     * Makes a new engine and makes it the current one (a previous engine is destroyed).
     * Throws if the context or handler is null or the app id is empty.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (handler == null) {
            throw new IllegalArgumentException("handler is null");
        }
        destroy();
        sInstance = new RtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                appId, handler);
        return sInstance;
    }

    /** Destroys the current engine, if any. Later calls on it return an error. */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.destroyed = true;
            sInstance.channel = null;
            sInstance.uid = 0;
            sInstance.localCanvas = null;
            sInstance.remoteCanvas = null;
            sInstance = null;
        }
    }

    /** Returns a new SurfaceView to show a video stream in. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (config == null || config.dimensions == null) {
            return ERR_INVALID_ARGUMENT;
        }
        videoEncoderConfiguration = config;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        remoteCanvas = canvas;
        return 0;
    }

    /**
     * Joins the channel and calls onJoinChannelSuccess on the handler right away, on the calling
     * thread, with elapsed 0. uid 0 means "pick one": a random positive uid is used. Joining
     * while already in a channel is rejected. token and optionalInfo are not checked.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        // The join completes at once, so 0 ms have elapsed.
        handler.onJoinChannelSuccess(channel, uid, 0);
        return 0;
    }

    /** Leaves the current channel; the remote user's canvas is dropped with it. */
    public int leaveChannel() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        channel = null;
        uid = 0;
        remoteCanvas = null;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        localAudioMuted = muted;
        return 0;
    }

    /** Toggles between the front and the back camera. */
    public int switchCamera() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        frontCamera = !frontCamera;
        return 0;
    }
}
