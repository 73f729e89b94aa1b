/*
 * Checks what the JavaScript bridge does with a login from the web app. The token is trimmed,
 * stored with a "Bearer " prefix and sent on later API calls, the Login is saved under "userInfo",
 * and the push alias becomes the user id. The session cookie that the backend sets is sent back on
 * the next request, and removeNativeToken then drops only the token.
 */
package com.example.haoruidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.example.common.utils.ObjectSaveUtils;
import com.example.common.utils.ShareUtils;
import com.example.haoruidoctor.Activity.WebViewActivity;
import com.example.haoruidoctor.api.model.Login;
import com.example.haoruidoctor.network.base.BaseEntry;
import com.example.haoruidoctor.network.utils.RetrofitUtil;
import com.example.haoruidoctor.web_view.AndroidNativeMethod;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest extends BackendTest {

    private AndroidNativeMethod bridge() {
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // the update check, sent before the login, has reached the backend
        idleUntil(() -> !backend.lastHeaders().isEmpty());
        WebView webView = host.findViewById(R.id.web_view);
        // The bridge is the object WebViewActivity registered on its web view under JS_INTERFACE.
        return (AndroidNativeMethod) shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_INTERFACE);
    }

    @Test
    public void tokenIsStoredSentWithCookiesAndRemoved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AndroidNativeMethod bridge = bridge();
        // The token has spaces on both sides; the stored header value below shows them trimmed.
        bridge.updateNativeToken("{\"access_token\":\" patient-token \",\"user_id\":201,\"avatar\":\"a.png\"}");

        assertEquals("Bearer patient-token", ShareUtils.getString(app, "Authorization", null));
        Login saved = (Login) ObjectSaveUtils.getObject(app, "userInfo");
        assertEquals(Long.valueOf(201), saved.getUser_id());
        // The alias is read by reflection from JPushInterface's static field.
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals("201", alias.get(null));

        BaseEntry<Long> unread = RetrofitUtil.getInstance().initRetrofit().getUnreadNum("101").blockingFirst();
        assertTrue(unread.isSuccess());
        // The backend reports header names in lower case.
        assertEquals("Bearer patient-token", backend.lastHeaders().get("authorization"));
        String cookie = ShareUtils.getString(app, "cookies", "");
        // The first response set a session cookie, which is saved under "cookies"; the next
        // request must send it back unchanged.
        assertTrue(cookie.startsWith("SESSION="));
        RetrofitUtil.getInstance().initRetrofit().getUnreadNum("101").blockingFirst();
        assertEquals(cookie, backend.lastHeaders().get("cookie"));

        bridge.removeNativeToken();
        assertNull(ShareUtils.getString(app, "Authorization", null));
        BaseEntry<Long> refused = RetrofitUtil.getInstance().initRetrofit().getUnreadNum("101").blockingFirst();
        assertFalse(refused.isSuccess());
        // Without the token the request is refused and carries no Authorization header, while the
        // saved Login is kept.
        assertNull(backend.lastHeaders().get("authorization"));
        assertEquals(saved, ObjectSaveUtils.getObject(app, "userInfo"));
    }
}
