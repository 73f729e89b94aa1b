/*
 * Attaches the stored cookie string to each outgoing request as its Cookie header. It reads
 * preferences afresh on every call, so cookies saved by an earlier response apply at once.
 */
package com.example.haoruidoctor.network;

import com.example.common.AppUtils;
import com.example.common.utils.ShareUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends back the cookies that CookiesSaveInterceptor kept.
 */
public class CookieReadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String cookies = ShareUtils.getString(AppUtils.getAppContext(), CookiesSaveInterceptor.KEY, "");
        Request.Builder builder = chain.request().newBuilder();
        // With nothing stored, the request goes out unchanged; header() replaces any Cookie header
        // the request already had.
        if (!cookies.isEmpty()) {
            builder.header("Cookie", cookies);
        }
        return chain.proceed(builder.build());
    }
}
