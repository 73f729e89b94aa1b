// Stand-in for the JPush SDK (not the real SDK). There is no push server here, so registerToken
// never registers: it calls back at once, on the calling thread, with a failed TokenResult
// (non-zero return code, null token).
package cn.jpush.android.ups;

import android.content.Context;

public class JPushUPSManager {
    /** Action type of a registration. */
    private static final int ACTION_REGISTER = 0;
    /** Return code: no push service is reachable. */
    private static final int CODE_NO_PUSH_SERVICE = 2;

    public static void registerToken(Context context, String appKey, String reserved1, String reserved2,
                                     UPSRegisterCallBack callBack) {
        callBack.onResult(new TokenResult(null, CODE_NO_PUSH_SERVICE, ACTION_REGISTER));
    }
}
