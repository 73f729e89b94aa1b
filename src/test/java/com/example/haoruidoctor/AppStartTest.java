/*
 * Drives a Robolectric start of the app against the test backend. It checks that the application
 * set up its context and RTM client, that the splash opens WebViewActivity only after its delay
 * and then finishes, and that the host loads web_url with the bridge registered. It then checks
 * that JavascriptFun calls reach the host's WebView until the host is destroyed, and that leaving
 * the splash early opens nothing.
 */
package com.example.haoruidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.example.common.AppUtils;
import com.example.common.base.commonStaticClass;
import com.example.haoruidoctor.Activity.BootPageActivity;
import com.example.haoruidoctor.Activity.WebViewActivity;
import com.example.haoruidoctor.base.MyApplication;
import com.example.haoruidoctor.web_view.AndroidNativeMethod;
import com.example.haoruidoctor.web_view.JavascriptFun;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start as Android runs it: MyApplication, the launcher splash, then the web host. Also
 * the README's start command, which prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends BackendTest {

    @Test
    public void startsThroughSplashIntoWebHost() {
        MyApplication app = MyApplication.the();
        assertNotNull(AppUtils.getAppContext());
        // The RTM client is created during application start, so null here means ChatManager.init
        // did not run.
        assertNotNull(app.getChatManager().getRtmClient());
        // No activity has started yet, so the application reports itself in the background;
        // setting up the splash flips this.
        assertTrue(app.isBackground());

        ActivityController<BootPageActivity> boot = Robolectric.buildActivity(BootPageActivity.class).setup();
        assertFalse(app.isBackground());
        // The splash waits before starting the next screen: nothing is started straight after
        // setup, and idling the main looper for one second lets the delayed start run.
        assertNull(shadowOf(boot.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(boot.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The splash passes 99006 under the "webView" extra; reading 0 would mean the extra was
        // missing.
        assertEquals(99006, next.getIntExtra("webView", 0));
        assertTrue(boot.get().isFinishing());
        assertTrue(commonStaticClass.SuperBar_Height > 0);

        // The host is built from the splash's own intent, as Android would launch it.
        ActivityController<WebViewActivity> host = Robolectric.buildActivity(WebViewActivity.class, next).setup();
        WebView webView = host.get().findViewById(R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        Object bridge = shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_INTERFACE);
        assertEquals(host.get().getString(R.string.web_url), url);
        assertTrue(bridge instanceof AndroidNativeMethod);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        System.out.println("On screen: " + host.get().getClass().getSimpleName() + ", url " + url
                + ", JavaScript interface \"" + WebViewActivity.JS_INTERFACE + "\"");

        // JavascriptFun turns each call into a javascript: URL loaded in the registered view; the
        // numeric argument arrives quoted, as a string.
        JavascriptFun.goHome();
        assertEquals("javascript:goHome()", shadowOf(webView).getLastLoadedUrl());
        JavascriptFun.updatePushPosition(2);
        assertEquals("javascript:updatePushPosition('2')", shadowOf(webView).getLastLoadedUrl());
        // After destroy, JavascriptFun no longer holds the view, so goPatientHome leaves the last
        // loaded URL as it was.
        host.destroy();
        JavascriptFun.goPatientHome();
        assertEquals("javascript:updatePushPosition('2')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        ActivityController<BootPageActivity> boot = Robolectric.buildActivity(BootPageActivity.class).setup();
        // Back, then pause, stop and destroy, all before the delay elapses; the one-second idle
        // that follows must start nothing, so the pending start must not survive the splash going
        // away.
        boot.get().onBackPressed();
        boot.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(boot.get()).getNextStartedActivity());
    }
}
