// Stand-in for the Agora RTM SDK (not the real SDK). There is no messaging service here:
// createInstance checks its arguments and returns a client that keeps the context, app id and
// listener. It never connects, so the listener is never called.
package io.agora.rtm;

import android.content.Context;

public class RtmClient {
    private final Context context;
    private final String appId;
    private final RtmClientListener listener;

    private RtmClient(Context context, String appId, RtmClientListener listener) {
        this.context = context;
        this.appId = appId;
        this.listener = listener;
    }

    /** Throws if the context or listener is null or the app id is empty. */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener)
            throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        return new RtmClient(context, appId, listener);
    }
}
