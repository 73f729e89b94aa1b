/*
 * Factories for the OkHttp interceptors: one logs traffic through L, the other adds the stored
 * Authorization value to each request. Each call returns a new interceptor.
 */
package com.example.haoruidoctor.network.utils;

import com.example.common.AppUtils;
import com.example.common.L;
import com.example.common.utils.ShareUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class InterceptorUtil {

    /**
     * Logs each request and response through L.
     */
    public static Interceptor LogInterceptor() {
        // Level BODY logs request and response lines, headers and bodies; the tests find them
        // under the Smartbutler tag, with request lines starting "--> GET".
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                L.i(message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * Adds the Authorization value that the login stored, when there is one.
     */
    public static Interceptor HeaderInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                // The token is read on every request, so a value stored or deleted after the
                // client is built takes effect on the next call.
                String token = ShareUtils.getString(AppUtils.getAppContext(), "Authorization", "");
                Request.Builder builder = chain.request().newBuilder();
                if (!token.isEmpty()) {
                    builder.header("Authorization", token);
                }
                return chain.proceed(builder.build());
            }
        };
    }
}
