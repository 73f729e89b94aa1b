/*
 * Sets up app-wide services when the process starts. It stores itself in two static references,
 * creates and initializes a ChatManager, and counts started activities so callers can ask whether
 * the app is in the background. It registers with JPush and logs the returned token, then
 * configures XUpdate version checks that send the app's version code and package name over an
 * OkHttp-based transport. initOKHttp lazily builds one shared OkHttpClient, and onTerminate
 * destroys the Agora RtcEngine. Both static references stay null until onCreate runs.
 */
package com.example.haoruidoctor.base;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.example.common.AppUtils;
import com.example.common.L;
import com.example.common.ToastUtils;
import com.example.haoruidoctor.network.CookieReadInterceptor;
import com.example.haoruidoctor.network.CookiesSaveInterceptor;
import com.example.haoruidoctor.network.utils.InterceptorUtil;
import com.example.haoruidoctor.rtmtutorial.ChatManager;
import com.example.haoruidoctor.version_control.OKHttpUpdateHttpService;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.logs.ILogger;
import com.xuexiang.xupdate.utils.UpdateUtils;

import io.agora.rtc.RtcEngine;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    /**
     * 单例
     */
    private static MyApplication sInstance;

    /**
     * 自定义的获取appContext的方法
     */
    public static MyApplication the() {
        // Returns null until onCreate has assigned sInstance.
        return sInstance;
    }

    /**
     * 超时时间
     */
    public static final int TIMEOUT = 60;

    /**
     * Null until onCreate builds it and calls init(), so getChatManager returns null before then.
     */
    private ChatManager mChatManager;

    /**
     * okhttp单例
     */
    private static OkHttpClient mOkHttpClient;

    public ChatManager getChatManager() {
        return mChatManager;
    }

    @Override
    public void onCreate() {
        // Android 6.0 上提前获取 ConnectivityManager
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // The returned service is discarded. The call runs only when SDK_INT is exactly 23,
            // and it runs before super.onCreate().
            getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        }
        super.onCreate();
        AppUtils.init(this);
        // myApp and sInstance end up holding this same instance, but myApp is assigned first.
        myApp = this;

        L.isLog = false;


        // ------------------> appContext
        sInstance = this;
        // ------------------> ChatManager 初始化
        mChatManager = new ChatManager(this);
        // init() runs during application start, before the push and update setup below.
        mChatManager.init();


        //--------------------> 后台标识
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps count at zero or above, even if stops outnumber counted starts.
                if (count > 0) {
                    count--;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each start adds one. With two activities started and one stopped, count is 1 and
                // isBackground returns false.
                count++;
            }

            /**
             * 生命周期回调，没有用到的回调方法
             * @param activity
             */
            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });

        // ------------------> 极光推送
        JPushInterface.setDebugMode(true);

        // Uses the application instance as the context. The callback only logs the return code,
        // the action type and the token.
        JPushUPSManager.registerToken(myApp, "YOUR_JPUSH_APP_KEY", null, null, new UPSRegisterCallBack() {
            @Override
            public void onResult(TokenResult result) {
                L.e("-------------------------极光推送注册结果:" + result.getReturnCode());
                L.e("-------------------------极光推送注册类型:" + result.getActionType());
                L.e("-------------------------极光推送注册token:" + result.getToken());
            }
        });


        // ------------------> 版本更新
        XUpdate.get()
                .debug(true)
                .isWifiOnly(false) //不限于wifi下检查版本更新
                .isGet(true) //使用get请求检查版本
                .isAutoMode(false) //关闭自动更新模式
                .param("versionCode", UpdateUtils.getVersionCode(this))
                .param("appKey", getPackageName())
                .setILogger(new ILogger() {
                    @Override
                    public void log(int priority, String tag, String msg, Throwable tr) {
                        // Every XUpdate log entry, whatever its priority, tag or throwable, is
                        // passed to L.e as its message text only.
                        L.e(msg.toString());
                    }
                })
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    // Every failure code other than the skipped one is shown to the user as a
                    // toast of the error's string form.
                    @Override
                    public void onFailure(UpdateError error) {
                        // 2004：没有新版本，不提示
                        if (error.getCode() != 2004) {
                            //对不同错误进行处理
                            ToastUtils.show(error.toString());
                        }
                    }
                })
                .supportSilentInstall(false)
                .setIUpdateHttpService(new OKHttpUpdateHttpService())
                .init(this);
    }

    /**
     * Android calls onTerminate only in emulated process environments, so RtcEngine.destroy() here
     * is not reached on real devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        RtcEngine.destroy();
    }


    // ------------------> 初始化 okhttp
    public static OkHttpClient initOKHttp() {
        // The first call builds the client and later calls return the same one. Interceptors run
        // in the order added: logging, header, cookie read, then cookie save.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    //添加cookie功能实现
                    .addInterceptor(InterceptorUtil.LogInterceptor())//添加打印拦截器
                    .addInterceptor(InterceptorUtil.HeaderInterceptor())//添加头拦截器
                    .addInterceptor(new CookieReadInterceptor())
                    .addInterceptor(new CookiesSaveInterceptor())
                    .build();
        }
        return mOkHttpClient;
    }


    /**
     * Number of activities started but not yet stopped, kept by the lifecycle callbacks registered
     * in onCreate.
     */
    private int count = 0;

    /**
     * True when no activity is started, for example after the last onActivityStopped brings count
     * back to 0.
     */
    public boolean isBackground() {
        return count <= 0;
    }


    /**
     * Holds the same instance as sInstance and is passed to JPush as the registration context.
     */
    public static MyApplication myApp;


}
