/*
 * After each response, merges its Set-Cookie name/value pairs into the stored cookie string that
 * CookieReadInterceptor sends. Responses without Set-Cookie leave storage untouched.
 */
package com.example.haoruidoctor.network;

import com.example.common.AppUtils;
import com.example.common.utils.ShareUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies that responses set, as "name=value; ..." under the "cookies" key.
 */
public class CookiesSaveInterceptor implements Interceptor {

    static final String KEY = "cookies";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            Map<String, String> cookies = new LinkedHashMap<>();
            // Stored pairs go in first and new ones after, so a cookie the response sets again
            // replaces the old value but keeps its earlier position. For example, stored "a=1;
            // b=2" plus Set-Cookie "b=3; Path=/" gives "a=1; b=3".
            for (String pair : ShareUtils.getString(AppUtils.getAppContext(), KEY, "").split("; ")) {
                put(cookies, pair);
            }
            for (String header : setCookies) {
                // Only the part before the first semicolon is kept, so attributes such as Path or
                // Expires are dropped.
                put(cookies, header.split(";")[0].trim());
            }
            StringBuilder value = new StringBuilder();
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                value.append(value.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=').append(cookie.getValue());
            }
            ShareUtils.putString(AppUtils.getAppContext(), KEY, value.toString());
        }
        return response;
    }

    private static void put(Map<String, String> cookies, String pair) {
        int eq = pair.indexOf('=');
        // eq > 0 skips pieces with no name or no '=', such as the single empty piece that an empty
        // stored string splits into. A value may itself contain '=', since only the first one
        // splits.
        if (eq > 0) {
            cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
    }
}
