/*
 * Hosts the web app in a WebView with JavaScript and DOM storage turned on. It exposes
 * AndroidNativeMethod to the page under JS_INTERFACE and hands the view to JavascriptFun, so
 * native code can call page functions. initWidget loads the page and starts the version check, and
 * it uses the webView field that init sets, so init must run first. onDestroy detaches
 * JavascriptFun before it destroys the view.
 */
package com.example.haoruidoctor.Activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.common.base.BaseMvcActivity;
import com.example.haoruidoctor.R;
import com.example.haoruidoctor.version_control.CustomUpdateParser;
import com.example.haoruidoctor.web_view.AndroidNativeMethod;
import com.example.haoruidoctor.web_view.JavascriptFun;
import com.xuexiang.xupdate.XUpdate;

/**
 * Hosts the web app, which calls back into native code through AndroidNativeMethod.
 */
public class WebViewActivity extends BaseMvcActivity {

    /**
     * The name under which the page reaches AndroidNativeMethod.
     */
    public static final String JS_INTERFACE = "android";

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new AndroidNativeMethod(this), JS_INTERFACE);
        JavascriptFun.initWebView(webView);
    }

    @Override
    protected void initWidget() {
        // The page address comes from the web_url string resource. The version check below asks
        // the versions endpoint under base_url, and CustomUpdateParser reads the reply.
        webView.loadUrl(getString(R.string.web_url));
        // 检查版本更新
        XUpdate.newBuild(this)
                .updateUrl(getString(R.string.base_url) + "synthetical/versions/pub/getVersionsFirst")
                .updateParser(new CustomUpdateParser())
                .update();
    }

    @Override
    protected String getBarTitle() {
        return null;
    }

    @Override
    public boolean isSetStatues() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // JavascriptFun is cleared before the view is destroyed; the start test shows that calls
        // made afterwards no longer load anything into this view.
        JavascriptFun.clearWebView();
        webView.destroy();
        super.onDestroy();
    }
}
