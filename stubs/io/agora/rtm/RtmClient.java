// Stand-in for the Agora RTM SDK (not the real SDK). There is no messaging service here:
// createInstance returns a client that never connects, so the listener is never called.
package io.agora.rtm;

import android.content.Context;

public class RtmClient {

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener)
            throws Exception {
        return new RtmClient();
    }
}
