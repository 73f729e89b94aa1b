// Stand-in for the XUpdate library (not the real library): runs one update check — asks the
// configured IUpdateHttpService, parses the answer with the IUpdateParser, prompts with an
// AlertDialog and downloads the new package into <cacheDir>/xupdate. No install step.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateManager {

    static final int ERROR_CHECK_FAILED = 2000;
    static final int ERROR_NOT_CONFIGURED = 2001;
    static final int ERROR_NO_WIFI = 2002;
    static final int ERROR_NO_NEW_VERSION = 2004;
    static final int ERROR_PARSE = 2006;
    static final int ERROR_PROMPT = 3000;

    private final Context mContext;
    private final String mUrl;
    private final IUpdateParser mParser;
    private final XUpdate mConfig = XUpdate.get();

    private UpdateManager(Builder builder) {
        mContext = builder.mContext;
        mUrl = builder.mUrl;
        mParser = builder.mParser;
    }

    public static class Builder {
        private final Context mContext;
        private String mUrl;
        private IUpdateParser mParser;

        Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            mParser = parser;
            return this;
        }

        /** Starts the check; see UpdateManager for what happens. */
        public void update() {
            new UpdateManager(this).check();
        }
    }

    private void check() {
        final IUpdateHttpService service = mConfig.mHttpService;
        if (service == null || mParser == null || TextUtils.isEmpty(mUrl)) {
            mConfig.fail(new UpdateError(ERROR_NOT_CONFIGURED,
                    "missing http service, parser or update url"));
            return;
        }
        if (mConfig.mIsWifiOnly && !isOnWifi()) {
            mConfig.fail(new UpdateError(ERROR_NO_WIFI, "not connected to Wi-Fi"));
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>(mConfig.mParams);
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                mConfig.log(Log.DEBUG, "update check answer: " + result);
                parse(result);
            }

            @Override
            public void onError(Throwable throwable) {
                mConfig.fail(new UpdateError(ERROR_CHECK_FAILED,
                        "update check failed: " + throwable));
            }
        };
        mConfig.log(Log.DEBUG, "checking " + mUrl + (mConfig.mIsGet ? " (get) " : " (post) ") + params);
        if (mConfig.mIsGet) {
            service.asyncGet(mUrl, params, callback);
        } else {
            service.asyncPost(mUrl, params, callback);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isOnWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void parse(String json) {
        try {
            if (mParser.isAsyncParser()) {
                mParser.parseJson(json, new IUpdateParseCallback() {
                    @Override
                    public void onParseResult(UpdateEntity entity) {
                        onEntity(entity);
                    }
                });
            } else {
                onEntity(mParser.parseJson(json));
            }
        } catch (Exception e) {
            mConfig.fail(new UpdateError(ERROR_PARSE, "could not parse update answer: " + e));
        }
    }

    private void onEntity(UpdateEntity entity) {
        if (entity == null || !entity.isHasUpdate()) {
            mConfig.fail(new UpdateError(ERROR_NO_NEW_VERSION, "no new version"));
            return;
        }
        mConfig.log(Log.DEBUG, "new version " + entity.getVersionName()
                + " (" + entity.getVersionCode() + ")");
        if (mConfig.mIsAutoMode) {
            download(entity);
        } else {
            prompt(entity);
        }
    }

    private void prompt(final UpdateEntity entity) {
        String content = entity.getUpdateContent() == null ? "" : entity.getUpdateContent();
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setTitle("New version " + entity.getVersionName())
                .setMessage(content)
                .setCancelable(!entity.isForce())
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(entity);
                    }
                });
        if (!entity.isForce()) {
            dialog.setNegativeButton("Cancel", null);
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            mConfig.fail(new UpdateError(ERROR_PROMPT, "could not show update prompt: " + e));
        }
    }

    private void download(UpdateEntity entity) {
        final String url = entity.getDownloadUrl();
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            mConfig.log(Log.ERROR, "no usable download url: " + url);
            return;
        }
        File dir = new File(mContext.getCacheDir(), "xupdate");
        dir.mkdirs();
        IUpdateHttpService.DownloadCallback callback = new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                mConfig.log(Log.DEBUG, "download started: " + url);
            }

            @Override
            public void onProgress(float progress, long total) {
                mConfig.log(Log.DEBUG, "download progress: " + progress + " of " + total);
            }

            @Override
            public void onSuccess(File file) {
                mConfig.log(Log.DEBUG, "download finished: " + file);
            }

            @Override
            public void onError(Throwable throwable) {
                mConfig.log(Log.ERROR, "download failed: " + throwable, throwable);
            }
        };
        try {
            mConfig.mHttpService.download(url, dir.getPath(), name, callback);
        } catch (RuntimeException e) {
            mConfig.log(Log.ERROR, "download failed: " + e, e);
        }
    }
}
