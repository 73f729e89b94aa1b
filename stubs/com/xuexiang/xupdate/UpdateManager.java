// Stand-in for the XUpdate library (not the real library): runs one update check — asks the
// configured IUpdateHttpService, parses the answer with the IUpdateParser, prompts with an
// AlertDialog and downloads the new package into <cacheDir>/xupdate. No install step.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.File;

public class UpdateManager {

    static final int ERROR_CHECK_FAILED = 2000;
    static final int ERROR_NO_NEW_VERSION = 2004;
    static final int ERROR_PARSE = 2006;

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
            // Each call starts a new check at once, with no guard against one already running,
            // unlike XUpdate, which reports error 2003 when a check is still in progress.
            new UpdateManager(this).check();
        }
    }

    private void check() {
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                mConfig.log(Log.DEBUG, "update check answer: " + result, null);
                parse(result);
            }

            @Override
            public void onError(Throwable throwable) {
                mConfig.fail(new UpdateError(ERROR_CHECK_FAILED, "update check failed: " + throwable));
            }
        };
        if (mConfig.mIsGet) {
            mConfig.mHttpService.asyncGet(mUrl, mConfig.mParams, callback);
        } else {
            mConfig.mHttpService.asyncPost(mUrl, mConfig.mParams, callback);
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

    /** No update goes to the failure listener as 2004; otherwise the user is asked. */
    private void onEntity(final UpdateEntity entity) {
        if (entity == null || !entity.isHasUpdate()) {
            mConfig.fail(new UpdateError(ERROR_NO_NEW_VERSION, "no new version"));
            return;
        }
        // This prompt ignores the entity's ignorable flag and offers no way to skip a version,
        // unlike XUpdate, whose update prompt can let the user ignore an ignorable version.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setTitle("New version " + entity.getVersionName())
                .setMessage(entity.getUpdateContent())
                .setCancelable(!entity.isForce())
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(entity.getDownloadUrl());
                    }
                });
        if (!entity.isForce()) {
            dialog.setNegativeButton("Cancel", null);
        }
        dialog.show();
    }

    /** Saves the package as <cacheDir>/xupdate/<last segment of url>, logging its progress. */
    private void download(final String url) {
        String dir = new File(mContext.getCacheDir(), "xupdate").getPath();
        mConfig.mHttpService.download(url, dir, Uri.parse(url).getLastPathSegment(), new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                mConfig.log(Log.DEBUG, "download started: " + url, null);
            }

            @Override
            public void onProgress(float progress, long total) {
                mConfig.log(Log.DEBUG, "download progress: " + progress + " of " + total, null);
            }

            @Override
            public void onSuccess(File file) {
                mConfig.log(Log.DEBUG, "download finished: " + file, null);
            }

            @Override
            public void onError(Throwable throwable) {
                mConfig.log(Log.ERROR, "download failed: " + throwable, throwable);
            }
        });
    }
}
