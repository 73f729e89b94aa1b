package com.example.haoruidoctor;

import static android.Manifest.permission.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.example.haoruidoctor.Activity.*;
import com.example.haoruidoctor.adapter.*;
import com.example.haoruidoctor.api.ApiService;
import com.example.haoruidoctor.api.model.ChatMessageVO;
import com.example.haoruidoctor.model.MessageContent;
import com.example.haoruidoctor.network.base.BaseEntry;
import com.example.haoruidoctor.network.utils.RetrofitUtil;
import com.example.haoruidoctor.web_view.AndroidNativeMethod;
import com.example.haoruidoctor.web_view.model.*;
import com.google.gson.Gson;
import io.agora.rtc.*;
import io.agora.rtc.video.VideoCanvas;
import io.reactivex.Observable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientPageTest extends BackendTest {
    static AndroidNativeMethod bridge;
    static WebView web;
    static Intent intent;
    static Activity page;

    static <A extends Activity> A open(Class<A> c, String token, int user, String enquiry) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, CAMERA, WRITE_EXTERNAL_STORAGE);
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        web = host.findViewById(R.id.web_view);
        bridge = (AndroidNativeMethod) shadowOf(web).getJavascriptInterface(WebViewActivity.JS_INTERFACE);
        bridge.updateNativeToken("{\"access_token\":\"" + token + "\",\"user_id\":" + user + ",\"avatar\":\"http://127.0.0.1:8089/files/a.png\"}");
        if (c == VideoSeeUserActivity.class) bridge.showPatientVideoPage(enquiry); else bridge.showDoctorVideoPage(enquiry);
        intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(c, intent).setup().get();
        idleUntil(() -> msgs() != null && f(page, "mRtcEngine") != null && !t(R.id.Message_Count).matches("0?"));
        return c.cast(page);
    }

    static Object f(Object o, String n) {
        try {
            Field x = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(n);
            x.setAccessible(true);
            return x.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object eng(String n) { return f(f(RtcEngine.class, "sInstance"), n); }

    static ApiService api() { return RetrofitUtil.getInstance().initRetrofit(); }

    static <T> T get(Observable<BaseEntry<T>> o) { return o.blockingFirst().getData(); }

    static String mq(int topic, Object params) {
        Gson g = new Gson();
        return g.toJson(WebsocketMqMessage.builder().topicalEnum(topic).params(g.toJson(params)).build());
    }

    static void tick() { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    static void toast(String s) { idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast())); }

    static String tx(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    static Dialog dialog(String n) { return (Dialog) f(VideoSeeUserActivity.class, n); }

    static <T extends View> T v(int id) { return page.findViewById(id); }

    static String t(int id) { return ((TextView) v(id)).getText().toString(); }

    static int res(int id) { return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId(); }

    static List<MessageContent> msgs() {
        MessageAdapter a = (MessageAdapter) ((RecyclerView) v(R.id.message_RecyclerView)).getAdapter();
        return a == null ? null : a.getData();
    }

    static String sides() {
        String s = "";
        for (MessageContent m : msgs()) s += m.isDirection() ? 1 : 0;
        return s;
    }

    static void send(int button, String text, int count) {
        EditText et = v(R.id.message_EditText);
        et.setText(text);
        if (button == 0) et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND); else v(button).performClick();
        idleUntil(() -> msgs().size() == count);
        assertEquals(text, msgs().get(count - 1).getMessage01());
        assertEquals("", et.getText().toString());
    }

    static String last(String peer) {
        ChatMessageVO m = get(api().getChatList(peer)).getRecords().get(0);
        return m.getContent() + " " + m.getType() + " " + m.getFromUserId();
    }

    @Test
    public void showsDoctorUnreadCountAndHistory() {
        open(VideoSeeUserActivity.class, "patient-token", 201, "E1001");
        assertEquals("李明", t(R.id.Info_TextView02));
        assertEquals("接诊量：128", t(R.id.Info_TextView03));
        assertEquals("主治医师 | 示例市第一人民医院  男", t(R.id.Info_TextView04));
        assertEquals("高血压", t(R.id.Info_TextView05));
        assertEquals("2", t(R.id.Message_Count));
        assertEquals("01001", sides());
        assertEquals("您好，我是李医生，请描述一下您的症状。", msgs().get(0).getMessage02());
        assertEquals("好的，谢谢医生。", msgs().get(4).getMessage01());
    }

    @Test
    public void chatSendsReceivesAndMarksRead() {
        open(VideoSeeUserActivity.class, "patient-token", 201, "E1001");
        send(R.id.message_send_btn, "你好", 6);
        assertEquals("你好 TEXT 201", last("101"));
        send(0, "在吗", 7);
        assertEquals("在吗 TEXT 201", last("101"));
        send(R.id.message_img_btn, "p.png", 8);
        assertEquals("p.png IMAGE 201", last("101"));

        bridge.sendMessage(mq(2, new ChatMessage("医生回复", "TEXT")));
        bridge.bodyTemperature("37.5");
        bridge.sendMessage(mq(2, new ChatMessage("第二条", "TEXT")));
        assertEquals(8, msgs().size());
        tick();
        assertEquals("0100111100", sides());
        assertEquals("第二条", msgs().get(9).getMessage02());
        assertEquals("4", t(R.id.Message_Count));
        assertEquals(VISIBLE, v(R.id.Message_Count).getVisibility());

        v(R.id.LiveChat).performClick();
        assertEquals(VISIBLE, v(R.id.RelativeLayout_Live_RTM).getVisibility());
        assertEquals(INVISIBLE, v(R.id.Message_Count).getVisibility());
        idleUntil(() -> get(api().getUnreadNum("101")) == 0L);
        bridge.sendMessage(mq(2, new ChatMessage("面板内", "TEXT")));
        tick();
        assertEquals(11, msgs().size());
        assertEquals(INVISIBLE, v(R.id.Message_Count).getVisibility());
    }

    @Test
    public void emrRequestAgreedThenRefused() {
        open(VideoSeeUserActivity.class, "patient-token", 201, "E1001");
        Map<String, Object> p = new HashMap<>();
        p.put("doctorRealName", "李明");
        p.put("doctorUserId", 101);
        p.put("patientUserId", 201);
        bridge.applyViewEMR(mq(7, p));
        tick();
        Dialog d = dialog("mDialog");
        assertTrue(d.isShowing());
        assertEquals("电子病历", tx(d, R.id.TextView01));
        d.findViewById(R.id.TextView04).performClick();
        toast("同意成功");
        assertFalse(d.isShowing());
        bridge.applyViewEMR(mq(7, p));
        tick();
        d.findViewById(R.id.TextView03).performClick();
        toast("拒绝成功");
        p.put("doctorUserId", "101");
        p.put("patientUserId", "201");
        p.put("confirm", true);
        List<Map<String, Object>> a = backend.emrAnswers();
        assertEquals(p, a.get(0));
        p.put("confirm", false);
        assertEquals(p, a.get(1));
        assertEquals(2, a.size());
    }

    @Test
    public void labResultsEmptyLabResultsAndDiagnosis() {
        open(VideoSeeUserActivity.class, "patient-token", 201, "E1001");
        v(R.id.Bottom_Text_View02).performClick();
        Dialog r = dialog("mDialog_Report");
        RecyclerView rv = r.findViewById(R.id.mDialog_Report_RecyclerView);
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(r.isShowing());
        assertEquals(VISIBLE, rv.getVisibility());
        assertEquals(GONE, r.findViewById(R.id.NULL_BG).getVisibility());
        assertEquals("空腹血糖", ((ReportAdapter) rv.getAdapter()).getData().get(1).getExaminationName());
        v(R.id.Bottom_Text_View03).performClick();
        Dialog d = dialog("mDialog_Result");
        idleUntil(() -> "原发性高血压（1级）".equals(tx(d, R.id.Result_TextView01)));
        assertEquals("苯磺酸氨氯地平片 5mg 每日一次", tx(d, R.id.Result_TextView02));
        assertEquals("低盐饮食，每日监测血压，两周后复诊", tx(d, R.id.Result_TextView03));

        open(VideoSeeUserActivity.class, "patient-token", 201, "E1002");
        Object before = f(page, "mDialog_ReportData");
        v(R.id.Bottom_Text_View02).performClick();
        idleUntil(() -> f(page, "mDialog_ReportData") != before);
        assertEquals(VISIBLE, dialog("mDialog_Report").findViewById(R.id.NULL_BG).getVisibility());
        assertEquals(GONE, dialog("mDialog_Report").findViewById(R.id.mDialog_Report_RecyclerView).getVisibility());
    }

    @Test
    public void videoCallStartsMutesSwitchesSwapsAndEnds() {
        open(VideoSeeUserActivity.class, "patient-token", 201, "E1001");
        ViewGroup local = v(R.id.mLocalContainer), remote = v(R.id.mRemoteContainer);
        call("room-E1001", 201);
        View me = local.getChildAt(0);
        assertSame(me, ((VideoCanvas) eng("localCanvas")).view);
        assertEquals(R.drawable.btn_endcall, res(R.id.Btn_Call));
        assertEquals(VISIBLE, v(R.id.Btn_Switch_Camera).getVisibility());
        v(R.id.Btn_Audio_Mute).performClick();
        v(R.id.Btn_Switch_Camera).performClick();
        assertEquals(true, eng("localAudioMuted"));
        assertEquals(false, eng("frontCamera"));
        assertEquals(R.drawable.btn_mute, res(R.id.Btn_Audio_Mute));

        IRtcEngineEventHandler h = (IRtcEngineEventHandler) f(page, "mRtcEventHandler");
        h.onFirstRemoteVideoDecoded(101, 640, 360, 0);
        View doc = remote.getChildAt(0);
        assertEquals(101, ((VideoCanvas) eng("remoteCanvas")).uid);
        local.performClick();
        assertSame(remote, me.getParent());
        assertSame(local, doc.getParent());
        h.onUserOffline(102, 0);
        assertSame(local, doc.getParent());
        h.onUserOffline(101, 0);
        assertNull(doc.getParent());
        h.onFirstRemoteVideoDecoded(103, 640, 360, 0);
        assertEquals(1, local.getChildCount());

        call(null, 0);
        assertEquals(0, local.getChildCount() + remote.getChildCount());
        assertEquals(GONE, v(R.id.Btn_Audio_Mute).getVisibility());
        assertEquals(R.drawable.btn_startcall, res(R.id.Btn_Call));
    }

    static void call(String channel, int uid) {
        v(R.id.Btn_Call).performClick();
        assertEquals(channel, eng("channel"));
        assertEquals(uid, eng("uid"));
    }
}
