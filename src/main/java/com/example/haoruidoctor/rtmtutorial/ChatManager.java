package com.example.haoruidoctor.rtmtutorial;

import android.content.Context;
import android.util.Log;

import com.example.common.L;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;

/**
 * 声网 RTM 管理类：创建并持有应用唯一的 RtmClient。
 * MyApplication creates one in onCreate and calls init() right away.
 */
public class ChatManager {
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    private final Context mContext;
    private RtmClient mRtmClient;

    public ChatManager(Context context) {
        mContext = context;
    }

    /**
     * 初始化 RtmClient。Connection state changes are only logged. A failure to create the client
     * is fatal and is rethrown as a RuntimeException.
     */
    public void init() {
        try {
            mRtmClient = RtmClient.createInstance(mContext, APP_ID, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    L.e("RTM连接状态改变, state: " + state + ", reason: " + reason);
                }
            });
        } catch (Exception e) {
            L.e("RTM初始化失败: " + Log.getStackTraceString(e));
            throw new RuntimeException("需要检查rtm sdk init致命错误\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Null until init() has succeeded.
     */
    public RtmClient getRtmClient() {
        return mRtmClient;
    }
}
