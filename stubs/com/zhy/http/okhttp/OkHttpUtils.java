// Stand-in for the okhttputils library (not the real library): entry point that starts building
// an HTTP GET request run on OkHttp 3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
