/*
 * Holds one WebView in a static field and runs named page JavaScript functions in it. Each call
 * does nothing until initWebView sets the view, or after clearWebView.
 */
package com.example.haoruidoctor.web_view;

import android.webkit.WebView;

public class JavascriptFun {

    private static WebView webView;

    public static void initWebView(WebView webView) {
        JavascriptFun.webView = webView;
    }

    public static void clearWebView() {
        JavascriptFun.webView = null;
    }

    public static void goDoctorHome() {
        if (webView != null)
            webView.loadUrl("javascript:goDoctorHome()");
    }

    public static void goHome() {
        if (webView != null)
            webView.loadUrl("javascript:goHome()");
    }

    public static void goPatientHome() {
        if (webView != null)
            webView.loadUrl("javascript:goPatientHome()");
    }

    /**
     * The value is quoted, so the page function receives a string: 3 becomes '3' and null becomes
     * 'null'.
     */
    public static void updatePushPosition (Integer positions) {
        if (webView != null)
            webView.loadUrl("javascript:updatePushPosition('" + positions + "')");
    }
}
