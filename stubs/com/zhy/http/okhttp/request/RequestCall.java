// Stand-in for the okhttputils library (not the real library): runs one request asynchronously
// on a shared OkHttpClient and delivers the callback's results on the Android main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static OkHttpClient sClient;

    private final Request mRequest;
    private final int mId = 0;

    public RequestCall(Request request) {
        mRequest = request;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * onBefore runs at once when called on the main thread, else it is posted there; then the
     * request is enqueued. inProgress (posted by the callback while parsing), and finally
     * onResponse or onError, are posted to the main thread in that order.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(mRequest, mId);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(mRequest, mId);
                }
            });
        }
        client().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(main, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T result = callback.parseNetworkResponse(response, mId);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, mId);
                        }
                    });
                } catch (Exception e) {
                    postError(main, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void postError(Handler main, final Callback<T> callback, final Call call,
                               final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, mId);
            }
        });
    }
}
