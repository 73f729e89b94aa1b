/*
 * Runs the doctor's side of a video consultation: it loads the enquiry named by the "id" extra,
 * shows the patient's details, and drives an RtcEngine call plus a chat panel and two result
 * dialogs. When the enquiry loads, its success handler starts the unread count, room parameter and
 * chat history requests, which all read that enquiry. getRoomParam creates the engine once
 * permissions are granted, and the call button then joins or leaves the channel. Pushed messages
 * land in the shared StaticClass.messages list, which a one-second Handler poll drains once chat
 * history is shown. All network calls go through request.
 */
package com.example.haoruidoctor.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.common.L;
import com.example.common.ToastUtils;
import com.example.common.base.BaseMvcActivity;
import com.example.common.utils.ObjectSaveUtils;
import com.example.common.view.CustomDialog;
import com.example.haoruidoctor.R;
import com.example.haoruidoctor.Static.StaticClass;
import com.example.haoruidoctor.adapter.MessageAdapter;
import com.example.haoruidoctor.adapter.ReportAdapter;
import com.example.haoruidoctor.api.ApiService;
import com.example.haoruidoctor.api.model.AgoraParam;
import com.example.haoruidoctor.api.model.ChatMessagePage;
import com.example.haoruidoctor.api.model.ChatMessageVO;
import com.example.haoruidoctor.api.model.DiagnosisVO;
import com.example.haoruidoctor.api.model.DoctorVideoEnquiryInfoVO;
import com.example.haoruidoctor.api.model.ExaminationDetailsCurrentVO;
import com.example.haoruidoctor.api.model.Login;
import com.example.haoruidoctor.change_listener.ObserverListener;
import com.example.haoruidoctor.change_listener.ObserverManager;
import com.example.haoruidoctor.model.MessageContent;
import com.example.haoruidoctor.network.base.BaseEntry;
import com.example.haoruidoctor.network.base.BaseObserver;
import com.example.haoruidoctor.network.utils.MainUtil;
import com.example.haoruidoctor.network.utils.RetrofitUtil;
import com.example.haoruidoctor.tool.AppTool;
import com.example.haoruidoctor.tool.StatusBarUtil;
import com.example.haoruidoctor.web_view.JavascriptFun;
import com.example.haoruidoctor.web_view.model.ChatMessage;
import com.example.haoruidoctor.web_view.model.WebsocketMqMessage;
import com.google.gson.Gson;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生端-视频问诊页面
 */
public class VideoSeeDoctorActivity extends BaseMvcActivity implements View.OnClickListener, ObserverListener {
    private static final String TAG = VideoSeeDoctorActivity.class.getSimpleName();
    /**
     * Passed by getRoomParam to the permission request and matched in onRequestPermissionsResult;
     * any other request code is ignored there.
     */
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * Order matters: onRequestPermissionsResult checks grantResults[0], [1] and [2] against these
     * entries by index, and the denial toast names them by the same indices.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * ButterKnife fills these fields in onCreate, after the base class has set the content view,
     * so they can be used from init onward.
     */
    @BindView(R.id.Btn_Call)
    ImageView BtnCall;
    @BindView(R.id.Btn_Switch_Camera)
    ImageView BtnSwitchCamera;
    @BindView(R.id.Btn_Audio_Mute)
    ImageView BtnAudioMute;
    /**
     * Normally holds the remote video; setHandover moves its view into mLocalContainer and the
     * other view back here.
     */
    @BindView(R.id.mRemoteContainer)
    RelativeLayout mRemoteContainer;
    /**
     * Any view placed in this container gets setZOrderMediaOverlay(true) so it draws above the
     * surface in mRemoteContainer; tapping it swaps the two.
     */
    @BindView(R.id.mLocalContainer)
    FrameLayout mLocalContainer;
    @BindView(R.id.Btn_Invitation)
    TextView BtnInvitation;// 邀请患者
    @BindView(R.id.Top_Click)
    TextView TopClick;// 显示/隐藏上下方按钮
    @BindView(R.id.Top_Click2)
    RelativeLayout TopClick2;// 显示/隐藏上下方按钮
    @BindView(R.id.Drawer)
    ImageView Drawer;// 展开化验/诊断窗口
    @BindView(R.id.Nested_Scroll_View)
    LinearLayout NestedScrollView;// 化验/诊断结果窗口
    @BindView(R.id.DrawerClose)
    ImageView DrawerClose;// 收起化验/诊断窗口
    @BindView(R.id.LiveChat)
    ImageView LiveChat;// 信息中心
    @BindView(R.id.RelativeLayout_Live_RTM)
    RelativeLayout RelativeLayoutLiveRTM;// 信息中心窗口
    @BindView(R.id.Bottom_Btn)
    LinearLayout BottomBtn;
    @BindView(R.id.message_title)
    TextView messageTitle;
    @BindView(R.id.message_RecyclerView)
    RecyclerView messageRecyclerView;// 信息事件
    @BindView(R.id.message_img_btn)
    ImageView messageImgBtn;
    @BindView(R.id.message_EditText)
    EditText messageEditText;
    @BindView(R.id.message_send_btn)
    TextView messageSendBtn;
    @BindView(R.id.DrawerClose2)
    ImageView DrawerClose2;// 收起信息中心窗口
    @BindView(R.id.Btn_OFF)
    ImageView BtnOFF;// 结束问诊
    @BindView(R.id.TextViewBtn01)
    TextView TextViewBtn01;
    @BindView(R.id.TextViewBtn04)
    ImageView TextViewBtn04;
    @BindView(R.id.TextViewBtn07)
    ImageView TextViewBtn07;
    @BindView(R.id.TextViewBtn05)
    ImageView TextViewBtn05;
    @BindView(R.id.TextViewBtn06)
    ImageView TextViewBtn06;
    @BindView(R.id.TextViewBtn02)
    ImageView TextViewBtn02;
    @BindView(R.id.TextViewBtn03)
    ImageView TextViewBtn03;
    @BindView(R.id.Bottom_Text_View01)
    TextView BottomTextView01;
    @BindView(R.id.Bottom_Text_View02)
    TextView BottomTextView02;// 查询化验结果
    @BindView(R.id.Bottom_Text_View03)
    TextView BottomTextView03;// 查询诊断结果
    @BindView(R.id.OK_Btn)
    TextView OKBtn;
    @BindView(R.id.Patient_TextView01)
    TextView PatientTextView01;// 患者姓名
    @BindView(R.id.Patient_TextView02)
    TextView PatientTextView02;// 性别 | 年龄 | 血型
    @BindView(R.id.Patient_TextView03)
    TextView PatientTextView03;// 体温
    @BindView(R.id.Patient_TextView04)
    TextView PatientTextView04;// 血压
    @BindView(R.id.Patient_TextView05)
    LinearLayout PatientTextView05;
    /**
     * Its text holds the unread count as a decimal string; addMessageCount parses it back to add
     * new messages.
     */
    @BindView(R.id.Message_Count)
    TextView MessageCount;// 消息计数

    //------------ Dialog---------------
    private CustomDialog mDialog_Report;// 化验结果弹窗
    /**
     * This field and the Result_TextView fields are looked up once in setMainDialog and stay null
     * until initWidget runs.
     */
    private RelativeLayout NULL_BG;// 没化验结果图片
    private CustomDialog mDialog_Result;// 诊断结果弹窗
    private TextView Result_TextView01;
    private TextView Result_TextView02;
    private TextView Result_TextView03;

    // 化验窗口适配器
    private ReportAdapter mDialog_ReportAdapter;
    private RecyclerView mDialog_Report_RecyclerView;
    private ArrayList<ExaminationDetailsCurrentVO> mDialog_ReportData;

    /**
     * Stays null until all permissions are granted and initializeEngine runs; setCall returns
     * early while it is null.
     */
    private RtcEngine mRtcEngine;
    private VideoCanvas mLocalVideo;
    private VideoCanvas mRemoteVideo;
    /**
     * True means not in the channel; setCall flips it, and onDestroy leaves the channel only when
     * it is false.
     */
    private boolean mCallEnd = true;
    private boolean mMuted;
    /**
     * These two flags record which panel is open, so the Top_Click2 handler knows which one to
     * animate closed; LiveRTMFlag also keeps the unread badge hidden while chat is open.
     */
    private boolean DrawerFlag = false;// 下拉窗口
    private boolean LiveRTMFlag = false;// 信息中心窗口

    private DoctorVideoEnquiryInfoVO doctorVideoEnquiryInfoVO;// 接诊信息
    private String enquiryId;// 接诊ID
    /**
     * Created only by getChatList; addMessage appends to it, and the push poller starts only after
     * that list exists.
     */
    public ArrayList<MessageContent> mMessageContentData;
    private MessageAdapter mMessageContentAdapter;// 聊天框
    private AgoraParam agoraParam;// 声网信息
    private Login userInfo;
    /**
     * Built once per activity when the field initializes; every request on this screen uses it.
     */
    private final ApiService api = RetrofitUtil.getInstance().initRetrofit();

    /**
     * 每秒轮询一次收到的推送消息
     */
    Handler TimerHandler = new Handler();
    /**
     * Reschedules itself at the end of each run, so once started by getChatList it keeps running
     * until onDestroy removes it.
     */
    Runnable myTimerRun = new Runnable() {
        @Override
        public void run() {
            if (StaticClass.messages.size() > 0) {// 收到消息
                // Swapped first, so messages arriving meanwhile wait for the next tick.
                List<WebsocketMqMessage> list = StaticClass.messages;
                StaticClass.messages = new ArrayList<>();
                List<ChatMessage> list2 = new ArrayList<>();
                for (WebsocketMqMessage map : list) {
                    // Topical values other than 2 and 3 match no case and are dropped.
                    switch (map.getTopicalEnum()) {
                        case 2:// 聊天消息
                            // Each chat push carries its ChatMessage as JSON in params, parsed
                            // here with Gson.
                            list2.add(new Gson().fromJson(map.getParams(), ChatMessage.class));
                            break;
                        case 3:// 体温(5)/血压(6)
                            if (map.getWebsocketTagEnum() == 5) {
                                // Vital signs are handed to ObserverManager instead of being shown
                                // here; this activity registers with it in init.
                                ObserverManager.getInstance().bodyTemperature(map.getParams());
                            } else if (map.getWebsocketTagEnum() == 6) {
                                ObserverManager.getInstance().bloodPressure(map.getParams());
                            }
                            break;
                    }
                }
                if (list2.size() > 0) {
                    // The badge grows by the batch size first; for example, with "2" showing and
                    // three chat pushes it becomes "5". Each row is then added as the patient's,
                    // with mine false.
                    addMessageCount(list2.size());
                    for (ChatMessage chatMessage : list2) {
                        addMessage(chatMessage, false);
                    }
                }
            }
            // Posted after the batch is handled, so one second passes between the end of one run
            // and the start of the next.
            TimerHandler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the content view, and before the base class calls init
        // and initWidget from onPostCreate.
        ButterKnife.bind(this);
    }

    @Override
    protected String getBarTitle() {
        // The title is not null, so the base onCreate sets it as the window title.
        return "医生端视频问诊";
    }

    @Override
    public boolean isSetStatues() {
        // Returning false makes the base skip its translucent-status flag; getLayoutId styles the
        // status bar instead.
        return false;
    }

    @Override
    protected int getLayoutId() {
        // The base onCreate calls this just before setContentView, so the status bar is styled
        // before the layout is inflated.
        StatusBarUtil.setTranslucentStatus(this);
        return R.layout.activity_video_see_doctor;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        BtnCall.setOnClickListener(this);
        BtnSwitchCamera.setOnClickListener(this);
        BtnAudioMute.setOnClickListener(this);
        BtnInvitation.setOnClickListener(this);
        BtnOFF.setOnClickListener(this);
        TopClick.setOnClickListener(this);
        TopClick2.setOnClickListener(this);
        Drawer.setOnClickListener(this);
        DrawerClose.setOnClickListener(this);
        DrawerClose2.setOnClickListener(this);
        mLocalContainer.setOnClickListener(this);
        LiveChat.setOnClickListener(this);
        BottomTextView02.setOnClickListener(this);
        BottomTextView03.setOnClickListener(this);
        messageSendBtn.setOnClickListener(this);
        messageImgBtn.setOnClickListener(this);
        // Both panels and TopClick start hidden; TopClick2 fades in.
        gone(NestedScrollView, RelativeLayoutLiveRTM, TopClick);
        animate(TopClick2, R.anim.alpha_anim_out);
        // Registered so vital-sign updates reach this screen; onDestroy removes it again.
        ObserverManager.getInstance().add(this);
        // Null if nothing was saved under "userInfo"; messageContent reads its avatar for each
        // message this user sends.
        userInfo = (Login) ObjectSaveUtils.getObject(this, "userInfo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first time it is shown.
        JavascriptFun.updatePushPosition(2);
    }

    @Override
    protected void initWidget() {
        // Every enquiry request below sends this id: the info, invitation, end, diagnosis and
        // examination calls.
        enquiryId = getIntent().getStringExtra("id");
        // The mute and camera buttons stay hidden until a call starts; setCall shows or hides
        // them.
        showButtons(false);

        messageEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageEditText.setSingleLine(false);
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; any other action returns false so the
                // keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AppTool.hideKeyboard(messageEditText);
                    sendMsg(0);
                    return true;
                }
                return false;
            }
        });
        // The enquiry request is asynchronous, while setMainDialog builds the dialogs right away,
        // so they exist before either result button can be pressed.
        getVideoEnquiryInfo();
        setMainDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_Invitation:// 邀请患者
                invitationPatient();
                break;
            case R.id.Btn_OFF:// 结束问诊
                doctorEndVideo();
                break;
            case R.id.Bottom_Text_View02:// 查询化验结果
                // The request is asynchronous, so the dialog opens at once with its previous
                // content and refreshes when the result arrives.
                getExaminationResultByEnquiryId();
                mDialog_Report.show();
                break;
            case R.id.Bottom_Text_View03:// 查询诊断结果
                getDiagnosisResultById();
                mDialog_Result.show();
                break;
            case R.id.Btn_Call:// 呼叫或挂断
                setCall();
                break;
            case R.id.Btn_Audio_Mute:// 静音
                setAudioMute();
                break;
            case R.id.Btn_Switch_Camera:// 摄像头切换
                mRtcEngine.switchCamera();
                break;
            case R.id.Drawer:// 展开化验/诊断窗口
                // Opening the drawer hides its own icon and TopClick2; DrawerClose shows both
                // again.
                DrawerFlag = true;
                animate(NestedScrollView, R.anim.dialog_pop_in);
                visible(NestedScrollView);
                gone(Drawer, TopClick2);
                break;
            case R.id.DrawerClose:// 收起化验/诊断窗口
                DrawerFlag = false;
                animate(NestedScrollView, R.anim.dialog_pop_out);
                gone(NestedScrollView);
                visible(Drawer, TopClick2);
                break;
            case R.id.DrawerClose2:// 收起信息中心窗口
                LiveRTMFlag = false;
                animate(RelativeLayoutLiveRTM, R.anim.dialog_pop_out);
                gone(RelativeLayoutLiveRTM);
                visible(BottomBtn, TopClick2);
                break;
            case R.id.LiveChat:// 信息中心
                // Marks the messages as read on the server, while clearMessageCount resets the
                // badge locally without waiting for the reply.
                readMsg();
                LiveRTMFlag = true;
                animate(RelativeLayoutLiveRTM, R.anim.dialog_pop_in);
                visible(RelativeLayoutLiveRTM);
                gone(BottomBtn, TopClick2);
                clearMessageCount();
                break;
            case R.id.Top_Click:// 隐藏上下方按钮
                gone(TopClick);
                animate(TopClick2, R.anim.alpha_anim_out);
                visible(TopClick2);
                break;
            case R.id.Top_Click2:// 显示上下方按钮, 关闭已打开的窗口
                animate(TopClick2, R.anim.alpha_anim_quit);
                // The flags only choose which panel plays the exit animation; NestedScrollView is
                // hidden below in any case.
                if (DrawerFlag) {
                    animate(NestedScrollView, R.anim.dialog_pop_out);
                    gone(NestedScrollView);
                    visible(Drawer);
                }
                if (LiveRTMFlag) {
                    animate(RelativeLayoutLiveRTM, R.anim.dialog_pop_out);
                    gone(RelativeLayoutLiveRTM);
                }
                gone(TopClick2, NestedScrollView);
                visible(TopClick, BottomBtn);
                // Both flags reset together, because both panels are now hidden.
                DrawerFlag = LiveRTMFlag = false;
                break;
            case R.id.mLocalContainer:
                setHandover();
                break;
            case R.id.message_img_btn:// 发送图片
                sendMsg(1);
                break;
            case R.id.message_send_btn:// 发送消息
                sendMsg(0);
                break;
            default:
                break;
        }
    }

    private void setMainDialog() {
        // Both dialogs are built once here and reused on every show, so their child views are
        // looked up only once.
        mDialog_Report = bottomDialog(R.layout.dialog_video03);
        mDialog_Result = bottomDialog(R.layout.dialog_video042);
        NULL_BG = mDialog_Report.findViewById(R.id.NULL_BG);
        Result_TextView01 = mDialog_Result.findViewById(R.id.Result_TextView01);
        Result_TextView02 = mDialog_Result.findViewById(R.id.Result_TextView02);
        Result_TextView03 = mDialog_Result.findViewById(R.id.Result_TextView03);

        mDialog_Report_RecyclerView = mDialog_Report.findViewById(R.id.mDialog_Report_RecyclerView);
        // A one-span vertical GridLayoutManager lays the rows out as a single column.
        mDialog_Report_RecyclerView.setLayoutManager(new GridLayoutManager(this, 1,
                GridLayoutManager.VERTICAL, false));
        mDialog_ReportData = new ArrayList<>();
        mDialog_ReportAdapter = new ReportAdapter(R.layout.item_results, mDialog_ReportData);
        mDialog_ReportAdapter.openLoadAnimation(StaticClass.BaseQuickAdapterStyle);
        mDialog_Report_RecyclerView.setAdapter(mDialog_ReportAdapter);
    }

    /**
     * A cancelable bottom dialog that its AssistTextView closes.
     */
    private CustomDialog bottomDialog(int layoutId) {
        // Full-screen size, bottom gravity, the Theme_dialog style and pop_anim_style as the
        // window animation.
        final CustomDialog dialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, layoutId, R.style.Theme_dialog, Gravity.BOTTOM,
                R.style.pop_anim_style);
        dialog.setCancelable(true);
        // Each layout passed in must contain an AssistTextView, because the click listener is set
        // on it without a null check.
        dialog.findViewById(R.id.AssistTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void animate(View view, int animId) {
        view.startAnimation(AnimationUtils.loadAnimation(this, animId));
    }

    /**
     * Runs the request on the io thread and hands the answer to observer on the main thread.
     */
    private <T> void request(Observable<BaseEntry<T>> observable, BaseObserver<T> observer) {
        // Subscribing on the io scheduler keeps the network off the main thread; observing on the
        // main thread lets each onSuccees update views directly.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 发送消息
     */
    private void sendMsg(final Integer type) {// 0文字  1图片
        Map<String, Object> params = new HashMap<>();
        final String content = messageEditText.getText().toString();
        // Empty input sends nothing; both the send button and the image button read the same text
        // field.
        if (content.isEmpty()) {
            return;
        }
        params.put("content", content);
        params.put("type", type);
        // Sent to the patient's puserId; on success the message is shown locally as this user's
        // and the input is cleared.
        request(api.sendMsg(params, doctorVideoEnquiryInfoVO.getPuserId()), new BaseObserver<Object>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(Object object) {
                addMessage(ChatMessage.builder()
                        .content(content)
                        .type(type == 0 ? "TEXT" : "IMAGE").build(), true);
                messageEditText.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the channel only if a call is still on; RtcEngine.destroy is static, so it runs
        // whether or not an engine was created.
        if (!mCallEnd) {
            leaveChannel();
        }
        RtcEngine.destroy();
        // Stops the push poller so it no longer posts after the screen is gone.
        TimerHandler.removeCallbacks(myTimerRun);
        ObserverManager.getInstance().remove(this);
    }

    /**
     * mCallEnd starts true, so the first press starts the call.
     */
    private void setCall() {
        if (mRtcEngine == null) {
            return;
        }
        // First press: local view set up and channel joined. Second press: both views removed and
        // channel left. Presses then alternate.
        if (mCallEnd) {
            startCall();
            mCallEnd = false;
            BtnCall.setImageResource(R.drawable.btn_endcall);
        } else {
            endCall();
            mCallEnd = true;
            BtnCall.setImageResource(R.drawable.btn_startcall);
        }
        // The mute and camera buttons show only while in a call.
        showButtons(!mCallEnd);
    }

    private void setAudioMute() {
        // Toggles first, so the first press mutes the local microphone and the icon follows the
        // new state.
        mMuted = !mMuted;
        mRtcEngine.muteLocalAudioStream(mMuted);
        int res = mMuted ? R.drawable.btn_mute : R.drawable.btn_unmute;
        BtnAudioMute.setImageResource(res);
    }

    /**
     * Swaps local and remote views between the two containers.
     */
    private void setHandover() {
        switchView(mLocalVideo);
        switchView(mRemoteVideo);
    }

    private void setupRemoteVideo(int uid) {
        ViewGroup parent = mRemoteContainer;
        // Views swapped: the remote view goes into the small container.
        if (mLocalVideo != null && parent.indexOfChild(mLocalVideo.view) > -1) {
            parent = mLocalContainer;
        }
        // Only one remote view is kept.
        if (mRemoteVideo != null) {
            return;
        }
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        // Drawn above the other surface only when placed in mLocalContainer, matching switchView's
        // rule.
        view.setZOrderMediaOverlay(parent == mLocalContainer);
        parent.addView(view);
        // RENDER_MODE_HIDDEN fills the view and crops the video to keep its aspect ratio.
        mRemoteVideo = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        mRtcEngine.setupRemoteVideo(mRemoteVideo);
    }

    private void onRemoteUserLeft(int uid) {
        // Only removed when the departing uid is the one bound to the remote view; other users
        // leaving change nothing.
        if (mRemoteVideo != null && mRemoteVideo.uid == uid) {
            removeFromParent(mRemoteVideo);
            mRemoteVideo = null;
        }
    }

    /**
     * True if already granted; otherwise requests all permissions and returns false.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        // If this one permission is missing, all three are requested together; the caller stops at
        // the first missing permission.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            // All three must be granted by index; a shorter result array, such as an empty one
            // from a cancelled prompt, also toasts and closes the screen.
            if (grantResults.length < REQUESTED_PERMISSIONS.length || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                showLongToast("需要的权限 " + REQUESTED_PERMISSIONS[0] + "/" + REQUESTED_PERMISSIONS[1] + "/" + REQUESTED_PERMISSIONS[2]);
                finish();
                return;
            }
            // The engine is ready now, but the channel is joined only when the call button is
            // pressed.
            initEngineAndJoinChannel();
        }
    }

    private void showLongToast(final String msg) {
        // Posted to the UI thread so it can be called from a thread other than the main one.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates and configures the engine; the channel is joined by startCall.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        setupVideoConfig();
    }

    private void initializeEngine() {
        try {
            // Any failure is logged and rethrown as a RuntimeException, so the screen never goes
            // on with a null engine.
            mRtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("需要检查rtc sdk init致命错误\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoConfig() {
        mRtcEngine.enableVideo();
        // Resolution comes from StaticClass.Resolution, with 30 fps and portrait orientation
        // fixed.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                StaticClass.Resolution,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    private void setupLocalVideo() {
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        view.setZOrderMediaOverlay(true);
        mLocalContainer.addView(view);
        // The uid arrives as a string; Integer.valueOf throws NumberFormatException if it is not
        // numeric.
        mLocalVideo = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, Integer.valueOf(agoraParam.getUid()));
        mRtcEngine.setupLocalVideo(mLocalVideo);
    }

    private void joinChannel() {
        // Uses the same uid, token and channel from agoraParam, so getRoomParam must have
        // succeeded first.
        mRtcEngine.joinChannel(agoraParam.getToken(), agoraParam.getChannel(), "额外的可选的数据", Integer.parseInt(agoraParam.getUid()));
    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    private void startCall() {
        // The local view is set up before joining so the preview is bound when the channel starts.
        setupLocalVideo();
        joinChannel();
    }

    private void endCall() {
        // Nulling both canvases lets the next startCall build fresh views; setupRemoteVideo
        // returns early while mRemoteVideo is still set.
        removeFromParent(mLocalVideo);
        mLocalVideo = null;
        removeFromParent(mRemoteVideo);
        mRemoteVideo = null;
        leaveChannel();
    }

    private void showButtons(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        BtnAudioMute.setVisibility(visibility);
        BtnSwitchCamera.setVisibility(visibility);
    }

    private ViewGroup removeFromParent(VideoCanvas canvas) {
        // A null canvas or a detached view gives null, which makes switchView do nothing.
        if (canvas != null && canvas.view.getParent() != null) {
            ViewGroup group = (ViewGroup) canvas.view.getParent();
            group.removeView(canvas.view);
            return group;
        }
        return null;
    }

    /**
     * Moves the view to the other container; the one in the small container draws on top.
     */
    private void switchView(VideoCanvas canvas) {
        ViewGroup parent = removeFromParent(canvas);
        if (parent != null) {
            // The view goes to whichever container it was not in, and draws on top only if that is
            // mLocalContainer.
            ViewGroup target = parent == mLocalContainer ? mRemoteContainer : mLocalContainer;
            ((SurfaceView) canvas.view).setZOrderMediaOverlay(target == mLocalContainer);
            target.addView(canvas.view);
        }
    }

    /**
     * The engine calls these on its own thread, so view changes are posted with runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The mask prints the uid as unsigned; for example, -1 logs as 4294967295.
            L.e("加入频道成功, uid: " + (uid & 0xFFFFFFFFL));
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserLeft(uid);
                }
            });
        }
    };

    private void getVideoEnquiryInfo() {
        request(api.getDoctorVideoEnquiryInfoByEnquiryId(enquiryId), new BaseObserver<DoctorVideoEnquiryInfoVO>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(DoctorVideoEnquiryInfoVO object) {
                doctorVideoEnquiryInfoVO = object;
                DoctorVideoEnquiryInfoVO.PatientInfoVODTO patient = object.getPatientInfoVO();
                PatientTextView01.setText(patient.getRealName());
                // Shown as "<sex> | <age>岁 | <blood type>", using the enum descriptions.
                PatientTextView02.setText(patient.getSex().getDesc() + " | " + patient.getAge() + "岁 | " + patient.getBloodType().getDesc());
                PatientTextView03.setText(object.getBodyTemperature());
                PatientTextView04.setText(object.getBloodPressure());
                // These read doctorVideoEnquiryInfoVO, so start them only now.
                getUnreadNum();
                getRoomParam();
                getChatList();
            }
        });
    }

    private void invitationPatient() {
        request(api.invitationPatient(enquiryId), new BaseObserver<Object>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(Object object) {
                ToastUtils.show("邀请成功");
            }
        });
    }

    private void doctorEndVideo() {
        request(api.doctorEndVideo(enquiryId), new BaseObserver<Object>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(Object object) {
                JavascriptFun.goDoctorHome();
                finish();
            }
        });
    }

    private void getRoomParam() {
        // Sends the enquiry object's getId() rather than enquiryId.
        request(api.getRoomParam(doctorVideoEnquiryInfoVO.getId()), new BaseObserver<AgoraParam>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(AgoraParam object) {
                agoraParam = object;
                // The first missing permission requests all three; onRequestPermissionsResult goes on.
                for (String permission : REQUESTED_PERMISSIONS) {
                    if (!checkSelfPermission(permission, PERMISSION_REQ_ID)) {
                        return;
                    }
                }
                // All three permissions were already granted, so the engine is created without a
                // prompt.
                initEngineAndJoinChannel();
            }
        });
    }

    private void getUnreadNum() {
        request(api.getUnreadNum(doctorVideoEnquiryInfoVO.getPuserId()), new BaseObserver<Long>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(Long object) {
                // A positive count is written into the badge, but its visibility is left unchanged
                // here.
                if (object > 0) {
                    MessageCount.setText(object + "");
                } else {
                    clearMessageCount();
                }
            }
        });
    }

    @Override
    public void observerUpData(String type) {
        // Only logs the update type; the screen does not change.
        L.e("医生端收到消息：" + type);
    }

    @Override
    public void bodyTemperatureUpdate(String value) {
        // Replaces the value loaded with the enquiry info with the latest pushed reading.
        PatientTextView03.setText(value);
    }

    @Override
    public void bloodPressureUpdate(String value) {
        PatientTextView04.setText(value);
    }

    /**
     * mine true: sent by this user (Message01 side), else by the patient (Message02 side).
     */
    private MessageContent messageContent(String content, boolean mine) {
        // direction records which side the row is drawn on; only the fields for that side get set.
        MessageContent.MessageContentBuilder m = MessageContent.builder().direction(mine);
        if (mine) {// 本用户
            m.Message01(content);
            m.Portraits01(userInfo.getAvatar());
        } else {
            m.Message02(content);
            m.Portraits02(doctorVideoEnquiryInfoVO.getPatientInfoVO().getAvatar());
        }
        return m.build();
    }

    private void addMessage(ChatMessage chatMessage, Boolean mine) {
        mMessageContentData.add(messageContent(chatMessage.getContent(), mine));
        // Passes the same list back to the adapter, then scrolls so the newest row is visible.
        mMessageContentAdapter.setNewData(mMessageContentData);
        messageRecyclerView.scrollToPosition(mMessageContentAdapter.getItemCount() - 1);
    }

    private void readMsg() {
        request(api.readMsg(doctorVideoEnquiryInfoVO.getPuserId(), doctorVideoEnquiryInfoVO.getPuserId()), new BaseObserver<Object>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(Object object) {
            }
        });
    }

    private void getDiagnosisResultById() {
        request(api.getDiagnosisResultById(enquiryId), new BaseObserver<DiagnosisVO>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(DiagnosisVO object) {
                // A null result leaves the previous diagnosis text in place.
                if (object != null) {
                    Result_TextView01.setText(object.getDiagnosisResult());
                    Result_TextView02.setText(object.getPrescriptionMedicine());
                    Result_TextView03.setText(object.getDoctorOrder());
                }
            }
        });
    }

    private void getExaminationResultByEnquiryId() {
        request(api.getExaminationResultByEnquiryId(enquiryId), new BaseObserver<List<ExaminationDetailsCurrentVO>>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(List<ExaminationDetailsCurrentVO> object) {
                // Empty: show the placeholder, keep the old rows in the adapter.
                mDialog_ReportData = new ArrayList<>();
                // An empty result hides the list and shows the NULL_BG placeholder instead.
                if (object.size() == 0) {
                    gone(mDialog_Report_RecyclerView);
                    visible(NULL_BG);
                } else {
                    visible(mDialog_Report_RecyclerView);
                    gone(NULL_BG);
                    mDialog_ReportData.addAll(object);
                    mDialog_ReportAdapter.setNewData(mDialog_ReportData);
                }
            }
        });
    }

    private void getChatList() {
        request(api.getChatList(doctorVideoEnquiryInfoVO.getPuserId()), new BaseObserver<ChatMessagePage>(this, MainUtil.loadNull) {
            @Override
            protected void onSuccees(ChatMessagePage object) {
                // Each load starts a new list and a new adapter, replacing any rows shown before.
                mMessageContentData = new ArrayList<>();
                List<ChatMessageVO> list = object.getRecords();
                // Records come newest first; add them oldest first. The doctor's (duserId) are this user's own.
                for (int i = list.size() - 1; i >= 0; i--) {
                    ChatMessageVO chatMessageVO = list.get(i);
                    mMessageContentData.add(messageContent(chatMessageVO.getContent(),
                            chatMessageVO.getFromUserId().equals(doctorVideoEnquiryInfoVO.getDuserId())));
                }

                messageRecyclerView.setLayoutManager(new GridLayoutManager(VideoSeeDoctorActivity.this, 1,
                        GridLayoutManager.VERTICAL, false));
                mMessageContentAdapter = new MessageAdapter(R.layout.msg_item_layout, mMessageContentData);
                mMessageContentAdapter.openLoadAnimation();
                messageRecyclerView.setAdapter(mMessageContentAdapter);
                // Scrolls to the last row, the newest message, because the loop added them oldest
                // first.
                messageRecyclerView.scrollToPosition(mMessageContentAdapter.getItemCount() - 1);
                // Start the push poller once history is shown.
                TimerHandler.postDelayed(myTimerRun, 1000);
            }
        });
    }

    /**
     * Resets the count to "0" and hides the badge.
     */
    private void clearMessageCount() {
        MessageCount.setText("0");
        MessageCount.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds newMessages to the badge count; the badge stays hidden while the chat panel is open.
     */
    private void addMessageCount(int newMessages) {
        String s = MessageCount.getText().toString();
        // An empty badge text counts as zero, so parsing does not fail on the first message.
        if (s.isEmpty()) {
            s = "0";
        }
        // Example: "4" with two new messages becomes "6".
        MessageCount.setText((Integer.valueOf(s) + newMessages) + "");
        // While the chat panel is open the count still grows, but the badge stays hidden.
        if (!LiveRTMFlag) {
            MessageCount.setVisibility(View.VISIBLE);
        }
    }
}
