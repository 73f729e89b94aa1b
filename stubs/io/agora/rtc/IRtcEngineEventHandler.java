// Stand-in for the Agora RTC SDK (not the real SDK): the callback class an app passes to
// RtcEngine.create. Every callback is empty; apps override the ones they need.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Called after RtcEngine.joinChannel succeeded. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** Called when the first frame of a remote user's video is decoded. */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /** Called when a remote user leaves the channel or drops offline. */
    public void onUserOffline(int uid, int reason) {
    }
}
