// Stand-in for the JPush SDK (not the real SDK): receives the result of
// JPushUPSManager.registerToken.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult result);
}
