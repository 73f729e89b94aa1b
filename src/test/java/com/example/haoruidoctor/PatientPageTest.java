/*
 * Drives the patient's video page end to end. open() logs in through the JavaScript bridge of a
 * started WebViewActivity and has the bridge start the video page. It then builds that page from
 * the recorded intent and waits until the chat history, the RTC engine and the unread badge have
 * loaded. DoctorPageTest reuses the static fields and helpers, which click views, read them, reach
 * private fields and engine state by reflection, push messages through the bridge and tick the
 * poller. The tests cover the doctor's details, chat, the medical-record consent dialog, lab
 * results and diagnosis, and the video call controls.
 */
package com.example.haoruidoctor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.haoruidoctor.Activity.VideoSeeUserActivity;
import com.example.haoruidoctor.Activity.WebViewActivity;
import com.example.haoruidoctor.adapter.MessageAdapter;
import com.example.haoruidoctor.adapter.ReportAdapter;
import com.example.haoruidoctor.api.ApiService;
import com.example.haoruidoctor.api.model.ChatMessageVO;
import com.example.haoruidoctor.model.MessageContent;
import com.example.haoruidoctor.network.base.BaseEntry;
import com.example.haoruidoctor.network.utils.RetrofitUtil;
import com.example.haoruidoctor.web_view.AndroidNativeMethod;
import com.example.haoruidoctor.web_view.model.ChatMessage;
import com.example.haoruidoctor.web_view.model.WebsocketMqMessage;
import com.google.gson.Gson;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientPageTest extends BackendTest {
    /**
     * open() sets these fields, and one test also rebuilds page. DoctorPageTest's tests reach them
     * through the helpers, so they refer to the most recently opened page.
     */
    static AndroidNativeMethod bridge;
    static WebView webView;
    static Intent intent;
    static Activity page;

    static <A extends Activity> A open(Class<A> pageClass, String token, int userId, String enquiryId) {
        // The permissions are granted before the page is built, so its permission check passes;
        // one test denies them and rebuilds the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, CAMERA, WRITE_EXTERNAL_STORAGE);
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = host.findViewById(R.id.web_view);
        bridge = (AndroidNativeMethod) shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_INTERFACE);
        // Logging in through the bridge stores the token that the page's API calls will carry.
        bridge.updateNativeToken("{\"access_token\":\"" + token + "\",\"user_id\":" + userId + ",\"avatar\":\"http://127.0.0.1:8089/files/a.png\"}");
        // Both bridge methods start their page from the host; Robolectric only records the intent,
        // so the test builds the page from it.
        if (pageClass == VideoSeeUserActivity.class) {
            bridge.showPatientVideoPage(enquiryId);
        } else {
            bridge.showDoctorVideoPage(enquiryId);
        }
        intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(pageClass, intent).setup().get();
        // Waits until the chat adapter is attached, the RTC engine exists and the unread badge has
        // a count; the regex rejects both "" and "0".
        idleUntil(() -> messages() != null && field(page, "mRtcEngine") != null && !text(R.id.Message_Count).matches("0?"));
        return pageClass.cast(page);
    }

    static void openPatientPage(String enquiryId) {
        open(VideoSeeUserActivity.class, "patient-token", 201, enquiryId);
    }

    static Object field(Object owner, String name) {
        try {
            // A Class owner reads a static field, as in field(RtcEngine.class, "sInstance"); any
            // other owner reads a field declared directly on its own class, so inherited fields
            // aren't found.
            Field declared = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            declared.setAccessible(true);
            return declared.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object engineField(String name) {
        // Reads a field of the RTC engine singleton, such as channel, uid or the canvases.
        return field(field(RtcEngine.class, "sInstance"), name);
    }

    static ApiService api() {
        return RetrofitUtil.getInstance().initRetrofit();
    }

    static <T> T dataOf(Observable<BaseEntry<T>> request) {
        // Blocks the test thread until the backend answers, then unwraps BaseEntry's data.
        return request.blockingFirst().getData();
    }

    static String pushMessage(int topic, Object params) {
        Gson gson = new Gson();
        // params is serialized on its own and embedded as a JSON string, so the message's params
        // field holds JSON text rather than an object.
        return gson.toJson(WebsocketMqMessage.builder().topicalEnum(topic).params(gson.toJson(params)).build());
    }

    static void pollerTick() {
        // Moves the main looper's clock on by one second and runs whatever falls due, which lets
        // the page's poller take in the queued pushes and bridge values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void awaitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Dialog dialog(String fieldName) {
        return (Dialog) field(page, fieldName);
    }

    static <T extends View> T view(int id) {
        return page.findViewById(id);
    }

    static void click(int id) {
        view(id).performClick();
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static int imageResource(int id) {
        // Robolectric's drawable shadow reports the resource the image was created from.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    static List<MessageContent> messages() {
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) view(R.id.message_RecyclerView)).getAdapter();
        // This is null until the page has set the adapter, which open() waits for.
        return adapter == null ? null : adapter.getData();
    }

    /** One digit per chat message: 1 for this side's, 0 for the peer's. */
    static String sides() {
        String sides = "";
        for (MessageContent message : messages()) {
            sides += message.isDirection() ? 1 : 0;
        }
        return sides;
    }

    /** Sends with the button, or with the keyboard's send action for button 0. */
    static void send(int button, String text, int expectedCount) {
        EditText input = view(R.id.message_EditText);
        input.setText(text);
        if (button == 0) {
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        } else {
            click(button);
        }
        // The message is counted once it has been appended at the end of the list.
        idleUntil(() -> messages().size() == expectedCount);
        // This side's text is in message01 and the peer's in message02.
        assertEquals(text, messages().get(expectedCount - 1).getMessage01());
        assertEquals("", input.getText().toString());
    }

    static String lastRecord(String peer) {
        // The first record is taken as the latest one sent to that peer, and is shown as content,
        // type and sender, e.g. "你好 TEXT 201".
        ChatMessageVO record = dataOf(api().getChatList(peer)).getRecords().get(0);
        return record.getContent() + " " + record.getType() + " " + record.getFromUserId();
    }

    static void pressCall(String channel, int uid) {
        click(R.id.Btn_Call);
        // A joined call leaves the channel and uid on the engine; after hanging up they read null
        // and 0.
        assertEquals(channel, engineField("channel"));
        assertEquals(uid, engineField("uid"));
    }

    @Test
    public void showsDoctorUnreadCountAndHistory() {
        openPatientPage("E1001");
        assertEquals("李明", text(R.id.Info_TextView02));
        assertEquals("接诊量：128", text(R.id.Info_TextView03));
        assertEquals("主治医师 | 示例市第一人民医院  男", text(R.id.Info_TextView04));
        assertEquals("高血压", text(R.id.Info_TextView05));
        // The badge shows two unread, and the five history messages read "01001" from the
        // patient's side.
        assertEquals("2", text(R.id.Message_Count));
        assertEquals("01001", sides());
        assertEquals("您好，我是李医生，请描述一下您的症状。", messages().get(0).getMessage02());
        assertEquals("好的，谢谢医生。", messages().get(4).getMessage01());
    }

    @Test
    public void chatSendsReceivesAndMarksRead() {
        openPatientPage("E1001");
        // Five history messages plus the sent one make six; each send is then checked in the
        // backend's chat list, with the patient as sender.
        send(R.id.message_send_btn, "你好", 6);
        assertEquals("你好 TEXT 201", lastRecord("101"));
        send(0, "在吗", 7);
        assertEquals("在吗 TEXT 201", lastRecord("101"));
        // The image button sends the input text as an IMAGE message.
        send(R.id.message_img_btn, "p.png", 8);
        assertEquals("p.png IMAGE 201", lastRecord("101"));

        bridge.sendMessage(pushMessage(2, new ChatMessage("医生回复", "TEXT")));
        bridge.bodyTemperature("37.5");
        bridge.sendMessage(pushMessage(2, new ChatMessage("第二条", "TEXT")));
        // Pushes and bridge values are only queued, so the list doesn't change until the poller
        // tick, and the temperature between them doesn't break the order.
        assertEquals(8, messages().size());
        pollerTick();
        // The digits are the "01001" history, three sent messages (111) and two received (00);
        // unread goes from 2 to 4.
        assertEquals("0100111100", sides());
        assertEquals("第二条", messages().get(9).getMessage02());
        assertEquals("4", text(R.id.Message_Count));
        assertEquals(View.VISIBLE, view(R.id.Message_Count).getVisibility());

        click(R.id.LiveChat);
        assertEquals(View.VISIBLE, view(R.id.RelativeLayout_Live_RTM).getVisibility());
        // Opening the chat panel hides the badge and marks the doctor's messages read on the
        // backend, which the test polls for.
        assertEquals(View.INVISIBLE, view(R.id.Message_Count).getVisibility());
        idleUntil(() -> dataOf(api().getUnreadNum("101")) == 0L);
        bridge.sendMessage(pushMessage(2, new ChatMessage("面板内", "TEXT")));
        pollerTick();
        assertEquals(11, messages().size());
        // A message that arrives while the panel is open is added without showing the badge.
        assertEquals(View.INVISIBLE, view(R.id.Message_Count).getVisibility());
    }

    @Test
    public void emrRequestAgreedThenRefused() {
        openPatientPage("E1001");
        Map<String, Object> params = new HashMap<>();
        params.put("doctorRealName", "李明");
        params.put("doctorUserId", 101);
        params.put("patientUserId", 201);
        // A record-viewing request from doctor 101 is queued through the bridge and shown as
        // mDialog on the next tick.
        bridge.applyViewEMR(pushMessage(7, params));
        pollerTick();
        Dialog emr = dialog("mDialog");
        assertTrue(emr.isShowing());
        assertEquals("电子病历", dialogText(emr, R.id.TextView01));
        // TextView04 agrees; the toast confirms the backend's answer, and the dialog closes.
        emr.findViewById(R.id.TextView04).performClick();
        awaitToast("同意成功");
        assertFalse(emr.isShowing());
        bridge.applyViewEMR(pushMessage(7, params));
        pollerTick();
        // The same dialog object is shown again for the second request, and TextView03 refuses.
        emr.findViewById(R.id.TextView03).performClick();
        awaitToast("拒绝成功");
        // The backend keeps each answer with the ids as strings and a confirm flag, so the
        // expected map is rewritten to match.
        params.put("doctorUserId", "101");
        params.put("patientUserId", "201");
        params.put("confirm", true);
        List<Map<String, Object>> answers = backend.emrAnswers();
        assertEquals(params, answers.get(0));
        params.put("confirm", false);
        assertEquals(params, answers.get(1));
        // There are exactly two answers, one per request, with none repeated.
        assertEquals(2, answers.size());
    }

    @Test
    public void labResultsEmptyLabResultsAndDiagnosis() {
        openPatientPage("E1001");
        // Bottom_Text_View02 opens the lab-report dialog; the list fills with E1001's two results,
        // and the empty background stays hidden.
        click(R.id.Bottom_Text_View02);
        Dialog reportDialog = dialog("mDialog_Report");
        RecyclerView reports = reportDialog.findViewById(R.id.mDialog_Report_RecyclerView);
        idleUntil(() -> reports.getAdapter().getItemCount() == 2);
        assertTrue(reportDialog.isShowing());
        assertEquals(View.VISIBLE, reports.getVisibility());
        assertEquals(View.GONE, reportDialog.findViewById(R.id.NULL_BG).getVisibility());
        assertEquals("空腹血糖", ((ReportAdapter) reports.getAdapter()).getData().get(1).getExaminationName());
        click(R.id.Bottom_Text_View03);
        // Bottom_Text_View03 opens the diagnosis dialog, which fills in later with the diagnosis,
        // prescription and advice.
        Dialog result = dialog("mDialog_Result");
        idleUntil(() -> "原发性高血压（1级）".equals(dialogText(result, R.id.Result_TextView01)));
        assertEquals("苯磺酸氨氯地平片 5mg 每日一次", dialogText(result, R.id.Result_TextView02));
        assertEquals("低盐饮食，每日监测血压，两周后复诊", dialogText(result, R.id.Result_TextView03));

        openPatientPage("E1002");
        // E1002's results come back empty, so the item count gives nothing to wait on; the test
        // waits instead for the page to replace its report data.
        Object before = field(page, "mDialog_ReportData");
        click(R.id.Bottom_Text_View02);
        idleUntil(() -> field(page, "mDialog_ReportData") != before);
        // With no results, the empty background shows and the list is hidden.
        assertEquals(View.VISIBLE, dialog("mDialog_Report").findViewById(R.id.NULL_BG).getVisibility());
        assertEquals(View.GONE, dialog("mDialog_Report").findViewById(R.id.mDialog_Report_RecyclerView).getVisibility());
    }

    @Test
    public void videoCallStartsMutesSwitchesSwapsAndEnds() {
        openPatientPage("E1001");
        ViewGroup local = view(R.id.mLocalContainer), remote = view(R.id.mRemoteContainer);
        // Joining room-E1001 as 201 puts the local preview in mLocalContainer and hands that view
        // to the engine as its local canvas.
        pressCall("room-E1001", 201);
        View localView = local.getChildAt(0);
        assertSame(localView, ((VideoCanvas) engineField("localCanvas")).view);
        // During a call the button shows the end-call icon, and the switch-camera button appears.
        assertEquals(R.drawable.btn_endcall, imageResource(R.id.Btn_Call));
        assertEquals(View.VISIBLE, view(R.id.Btn_Switch_Camera).getVisibility());
        click(R.id.Btn_Audio_Mute);
        click(R.id.Btn_Switch_Camera);
        // Mute and switch both reach the engine: audio is muted and the back camera is in use.
        assertEquals(true, engineField("localAudioMuted"));
        assertEquals(false, engineField("frontCamera"));
        assertEquals(R.drawable.btn_mute, imageResource(R.id.Btn_Audio_Mute));

        // The page's event handler is called directly to play the engine's callbacks.
        IRtcEngineEventHandler handler = (IRtcEngineEventHandler) field(page, "mRtcEventHandler");
        // The doctor's first decoded frame puts a remote view in mRemoteContainer, bound to uid
        // 101.
        handler.onFirstRemoteVideoDecoded(101, 640, 360, 0);
        View doctorView = remote.getChildAt(0);
        assertEquals(101, ((VideoCanvas) engineField("remoteCanvas")).uid);
        // Tapping the small container swaps the two views between containers.
        local.performClick();
        assertSame(remote, localView.getParent());
        assertSame(local, doctorView.getParent());
        // An unknown uid 102 going offline leaves the views alone, while uid 101 going offline
        // removes its view.
        handler.onUserOffline(102, 0);
        assertSame(local, doctorView.getParent());
        handler.onUserOffline(101, 0);
        assertNull(doctorView.getParent());
        // A new remote user's view goes into mLocalContainer, which held the remote view after the
        // swap.
        handler.onFirstRemoteVideoDecoded(103, 640, 360, 0);
        assertEquals(1, local.getChildCount());

        pressCall(null, 0);
        // Hanging up empties both containers, hides the call controls and restores the start icon.
        assertEquals(0, local.getChildCount() + remote.getChildCount());
        assertEquals(View.GONE, view(R.id.Btn_Audio_Mute).getVisibility());
        assertEquals(R.drawable.btn_startcall, imageResource(R.id.Btn_Call));
    }

    @Test
    public void callButtonWaitsForRoomAndPermissions() {
        openPatientPage("E1001");
        // The permissions are taken away, and a fresh page is built on the same intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO, CAMERA, WRITE_EXTERNAL_STORAGE);
        page = Robolectric.buildActivity(VideoSeeUserActivity.class, intent).setup().get();
        // The first press comes before the room parameters in agoraParam have loaded, so the test
        // waits for them.
        click(R.id.Btn_Call);
        idleUntil(() -> field(page, "agoraParam") != null);
        // With the parameters loaded but no permissions, the press starts no call, so the start
        // icon stays.
        click(R.id.Btn_Call);
        assertEquals(R.drawable.btn_startcall, imageResource(R.id.Btn_Call));
        // An interrupted permission request answers with empty arrays: a refusal.
        page.onRequestPermissionsResult(22, new String[0], new int[0]);
        // The refusal finishes the page.
        assertTrue(page.isFinishing());
    }
}
