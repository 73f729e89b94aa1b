// Stand-in for the JPush SDK (not the real SDK). There is no push server here: the calls only
// remember the debug flag and the last alias set, in private static fields.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    /** The last alias passed to setAlias, or null. */
    private static String alias;

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Remembers the alias for this device; a later call replaces it. */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }
}
