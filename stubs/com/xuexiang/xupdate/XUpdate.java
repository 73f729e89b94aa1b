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

    private static final XUpdate sInstance = new XUpdate();

    boolean mIsGet;
    final Map<String, Object> mParams = new LinkedHashMap<>();
    ILogger mLogger;
    OnUpdateFailureListener mFailureListener;
    IUpdateHttpService mHttpService;

    public static XUpdate get() {
        return sInstance;
    }

    /** Starts building one update check shown on the given context. */
    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    // debug, isWifiOnly, isAutoMode and supportSilentInstall change nothing here: this stand-in
    // always logs, checks on any network, prompts and has no install step.
    public XUpdate debug(boolean isDebug) {
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        return this;
    }

    /** When true the check uses asyncGet, otherwise asyncPost. */
    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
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

    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        mHttpService = httpService;
        return this;
    }

    public XUpdate init(Application application) {
        log(Log.DEBUG, "XUpdate initialised, params: " + mParams, null);
        return this;
    }

    void log(int priority, String msg, Throwable tr) {
        mLogger.log(priority, "XUpdate", msg, tr);
    }

    void fail(UpdateError error) {
        log(Log.ERROR, "update failed: " + error, null);
        mFailureListener.onFailure(error);
    }
}
