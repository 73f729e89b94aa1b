// Stand-in for the XUpdate library (not the real library): a process-wide holder of the
// update-check set-up (http service, request params, logger, failure listener) and the entry point
// newBuild(Context) that starts one update check.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.logs.ILogger;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUpdate {

    private static XUpdate sInstance;

    Application mApplication;
    boolean mIsDebug;
    boolean mIsWifiOnly;
    boolean mIsGet;
    boolean mIsAutoMode;
    boolean mSupportSilentInstall;
    final Map<String, Object> mParams = new LinkedHashMap<>();
    ILogger mLogger;
    OnUpdateFailureListener mFailureListener;
    IUpdateHttpService mHttpService;

    private XUpdate() {
    }

    public static synchronized XUpdate get() {
        if (sInstance == null) {
            sInstance = new XUpdate();
        }
        return sInstance;
    }

    /** Starts building one update check shown on the given context. */
    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    /** When false only error-level messages reach the logger. */
    public XUpdate debug(boolean isDebug) {
        mIsDebug = isDebug;
        return this;
    }

    /** When true a check made off Wi-Fi fails with UpdateError 2002. */
    public XUpdate isWifiOnly(boolean isWifiOnly) {
        mIsWifiOnly = isWifiOnly;
        return this;
    }

    /** When true the check uses asyncGet, otherwise asyncPost. */
    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    /** When true a found update is downloaded at once, without the prompt. */
    public XUpdate isAutoMode(boolean isAutoMode) {
        mIsAutoMode = isAutoMode;
        return this;
    }

    /** Adds one request parameter sent with every check; a later value replaces an earlier one. */
    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public XUpdate setILogger(ILogger logger) {
        mLogger = logger;
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    /** Only recorded: this stand-in has no install step. */
    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        mSupportSilentInstall = supportSilentInstall;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        mHttpService = httpService;
        return this;
    }

    public XUpdate init(Application application) {
        mApplication = application;
        log(Log.DEBUG, "XUpdate initialised, params: " + mParams);
        return this;
    }

    void log(int priority, String msg) {
        log(priority, msg, null);
    }

    void log(int priority, String msg, Throwable tr) {
        if (mLogger != null && (mIsDebug || priority >= Log.ERROR)) {
            mLogger.log(priority, "XUpdate", String.valueOf(msg), tr);
        }
    }

    void fail(UpdateError error) {
        log(Log.ERROR, "update failed: " + error);
        if (mFailureListener != null) {
            mFailureListener.onFailure(error);
        }
    }
}
