/*
 * Checks BaseObserver's outcomes by making ApiService calls from a live WebViewActivity to the
 * test backend. It covers data reaching onSuccees with the HUD dismissed and the traffic logged, a
 * server message shown as a toast, the expired-token reply also sending the page home, and network
 * and unknown errors being toasted. Each request runs on the io scheduler and is observed on the
 * main thread, so the test spins the main looper until onRequestEnd marks it done.
 */
package com.example.haoruidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.example.common.utils.ShareUtils;
import com.example.haoruidoctor.Activity.WebViewActivity;
import com.example.haoruidoctor.api.model.DoctorVideoEnquiryInfoVO;
import com.example.haoruidoctor.network.base.BaseObserver;
import com.example.haoruidoctor.network.utils.MainUtil;
import com.example.haoruidoctor.network.utils.RetrofitUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * BaseObserver's paths for requests made the app's way against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest extends BackendTest {

    private WebViewActivity host;
    private WebView webView;
    private DoctorVideoEnquiryInfoVO received;
    private boolean done;

    @Before
    public void openHost() {
        // Building the host starts its version check; waiting for that check's dialog keeps its
        // reply from landing in the middle of a test.
        host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = host.findViewById(R.id.web_view);
        // the version check that the host starts has answered
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Stores a patient token as the Authorization value; the second test deletes it to get the
        // expired-token reply.
        ShareUtils.putString(host, "Authorization", "Bearer patient-token");
    }

    private void request(String id, String label) {
        // done is reset per request and set in onRequestEnd, which here runs after errors as well
        // as success, since the network-error test waits on it too.
        done = false;
        RetrofitUtil.getInstance().initRetrofit()
                .getDoctorVideoEnquiryInfoByEnquiryId(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorVideoEnquiryInfoVO>(host, label) {
                    @Override
                    protected void onSuccees(DoctorVideoEnquiryInfoVO data) {
                        received = data;
                    }

                    @Override
                    protected void onRequestEnd() {
                        // Calling super keeps BaseObserver's own end handling, which the first
                        // test shows dismisses the HUD.
                        super.onRequestEnd();
                        done = true;
                    }
                });
        idleUntil(() -> done);
    }

    @Test
    public void dataReachesOnSucceesWithHudShownThenDismissed() {
        request("E1001", "加载中");
        // The seeded enquiry E1001 arrives decoded as DoctorVideoEnquiryInfoVO, with its nested
        // doctor info filled.
        assertEquals("李明", received.getDoctorInfoVO().getDoctorName());
        // A non-empty label makes BaseObserver show the HUD; by the end it is the latest dialog
        // and is no longer showing.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertFalse(hud.isShowing());
        assertTrue(ShadowLog.getLogsForTag("Smartbutler").stream().anyMatch(l -> l.msg.startsWith("--> GET")));
    }

    @Test
    public void serverMessageIsToastedAndOnlyExpiredTokenSendsHome() {
        // E404 makes the backend reply with an error message, which is toasted as is; only the
        // expired-token reply sends the page home, so the last URL must not be goHome.
        request("E404", MainUtil.loadNull);
        assertEquals("问诊记录不存在：E404", ShadowToast.getTextOfLatestToast());
        assertNotEquals("javascript:goHome()", shadowOf(webView).getLastLoadedUrl());

        // Without a token, the backend answers with its expired-token message, and BaseObserver
        // both toasts it and loads goHome in the page.
        ShareUtils.deleShare(host, "Authorization");
        request("E1001", MainUtil.loadNull);
        assertEquals("token不存在或已过期，请重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:goHome()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void networkAndUnknownErrorsAreToasted() {
        // With the backend stopped, the request fails to connect, which BaseObserver reports as a
        // network error.
        backend.stop();
        request("E1001", MainUtil.loadNull);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

        // An exception of no recognised kind, passed straight to onError, gets the generic
        // unknown-error toast; no request is needed.
        new BaseObserver<Object>(host, MainUtil.loadNull) {
            @Override
            protected void onSuccees(Object data) {
            }
        }.onError(new IllegalStateException());
        assertEquals("出现未知错误", ShadowToast.getTextOfLatestToast());
    }
}
