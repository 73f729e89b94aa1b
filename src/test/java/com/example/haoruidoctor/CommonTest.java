/*
 * Runs the com.example.common helpers under Robolectric against the real app: dialogs opened on a
 * started BootPageActivity, toasts, screen scaling, relative-date text, punctuation filtering,
 * object persistence in SharedPreferences and chunked logging. Each test stands alone, and the one
 * that switches logging on switches it back off.
 */
package com.example.haoruidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.example.common.AppUtils;
import com.example.common.CommonUtils;
import com.example.common.DialogUtils;
import com.example.common.L;
import com.example.common.ToastUtils;
import com.example.common.utils.ObjectSaveUtils;
import com.example.haoruidoctor.Activity.BootPageActivity;
import com.example.haoruidoctor.api.model.Login;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The com.example.common library as the app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void dialogsOpenFromAnActivity() {
        // setup() drives the activity through create, start and resume, so the dialogs get a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(BootPageActivity.class).setup().get();
        Dialog loading = DialogUtils.showLoadingDialog(activity, true);
        assertTrue(loading.isShowing());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The loading box is a quarter of the screen width: on a 1080-px-wide screen that is 270
        // px.
        assertEquals(metrics.widthPixels / 4, loading.findViewById(com.example.common.R.id.dialog_ll).getLayoutParams().width);

        Dialog state = DialogUtils.showStatueDialog(activity, false, R.mipmap.app_logo, "提交成功");
        assertTrue(state.isShowing());
        assertEquals("提交成功", ((TextView) state.findViewById(com.example.common.R.id.tv_state)).getText().toString());

        activity.finish();
        // Once the activity is finishing, showLoadingDialog returns null instead of a dialog.
        assertNull(DialogUtils.showLoadingDialog(activity, false));
    }

    @Test
    public void toastShowsTextAndIgnoresNull() {
        ToastUtils.show("已保存");
        // A null text is ignored, so only one toast is counted and the latest is still the first
        // one.
        ToastUtils.show(null);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void screenSizesAndStatusBar() {
        DisplayMetrics metrics = AppUtils.getResource().getDisplayMetrics();
        assertEquals(metrics.widthPixels, CommonUtils.getScreenWidth());
        // Design sizes scale by the real width over the design width, with integer division: 100
        // of 750 on a 1080-px screen gives 144.
        assertEquals(metrics.widthPixels * 100 / 750, CommonUtils.setScreenWidth(100, 750));
        assertEquals(metrics.heightPixels * 100 / 1334, CommonUtils.setScreenHeight(100, 1334));
        assertTrue(CommonUtils.getStatusBarHeight() > 0);
    }

    @Test
    public void dateDistanceDescribesHowLongAgo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        assertEquals("0秒前", CommonUtils.DateDistance(""));
        // A time an hour in the future reads the same as the empty string, "0秒前".
        assertEquals("0秒前", CommonUtils.DateDistance(format.format(new Date(now + 3600000))));
        // A little over five minutes back reads as whole minutes, truncated; 90 minutes below
        // gives one hour, and three days plus a second gives three days.
        assertEquals("5分钟前", CommonUtils.DateDistance(format.format(new Date(now - 5 * 60000 - 500))));
        assertEquals("1小时前", CommonUtils.DateDistance(format.format(new Date(now - 90 * 60000))));
        assertEquals("3天前", CommonUtils.DateDistance(format.format(new Date(now - 3 * 86400000L - 1000))));
        Date old = new Date(now - 10 * 86400000L);
        // Ten days back is past the relative range and prints as a plain yyyy-MM-dd date; text
        // that doesn't parse gives "未知".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old), CommonUtils.DateDistance(format.format(old)));
        assertEquals("未知", CommonUtils.DateDistance("yesterday"));
    }

    @Test
    public void stringFilterDropsPunctuationAndTrims() {
        // Full-width and ASCII punctuation and brackets are removed, the inner space stays, and
        // the outer spaces are trimmed.
        assertEquals("张三 abc", CommonUtils.StringFilter(" 张三！ a,b.c【】 "));
    }

    @Test
    public void savedLoginComesBackEqual() {
        // SharedPreferences needs only a Context, so the activity is built without setup().
        Activity activity = Robolectric.buildActivity(BootPageActivity.class).get();
        Login login = new Login();
        login.setAccess_token("t");
        login.setUser_id(7L);
        ObjectSaveUtils.saveObject(activity, "userInfo", login);
        Object back = ObjectSaveUtils.getObject(activity, "userInfo");
        // Login's Lombok equals compares fields, so the read-back copy is equal but, coming from
        // deserialization, is not the same object.
        assertEquals(login, back);
        assertNotSame(login, back);
        assertNull(ObjectSaveUtils.getObject(activity, "missing"));
    }

    @Test
    public void longLogIsSplitOnlyWhenEnabled() {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < 4500; i++) {
            msg.append('x');
        }
        // With L.isLog off, ee logs nothing under its tag.
        L.ee(msg.toString());
        assertTrue(ShadowLog.getLogsForTag("Tag:----").isEmpty());
        L.isLog = true;
        L.ee(msg.toString());
        // The flag is static; resetting it keeps the other tests quiet.
        L.isLog = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tag:----");
        // 4500 characters come out as three entries of 2001, 2001 and 498.
        assertEquals(3, logs.size());
        assertEquals(2001, logs.get(1).msg.length());
        assertEquals(498, logs.get(2).msg.length());
    }
}
