// Stand-in for the Agora RTM SDK (not the real SDK): callbacks an RtmClient sends to the app.
package io.agora.rtm;

public interface RtmClientListener {
    /** Called when the client's connection state changes. */
    void onConnectionStateChanged(int state, int reason);
}
