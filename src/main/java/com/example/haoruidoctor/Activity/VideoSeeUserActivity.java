/*
 * Runs the doctor-side video consultation screen. It loads enquiry details for the intent's "id"
 * extra, then requests the unread count, the Agora room parameters and the chat history. Once room
 * parameters arrive and audio, camera and storage permissions are granted, it creates and
 * configures the RtcEngine. The call button then adds a local preview and joins the channel, and a
 * remote view is attached when the first remote frame is decoded. After history loads, a Handler
 * polls StaticClass.messages every second: topic 2 entries become chat bubbles and raise the
 * unread badge, and topic 7 entries open a consent dialog whose buttons call passViewEMR.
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
import android.view.ViewParent;
import android.view.animation.Animation;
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

import com.bumptech.glide.Glide;
import com.example.common.L;
import com.example.common.ToastUtils;
import com.example.common.base.BaseMvcActivity;
import com.example.common.utils.ObjectSaveUtils;
import com.example.common.view.CustomDialog;
import com.example.haoruidoctor.R;
import com.example.haoruidoctor.Static.StaticClass;
import com.example.haoruidoctor.adapter.MessageAdapter;
import com.example.haoruidoctor.adapter.ReportAdapter;
import com.example.haoruidoctor.api.model.AgoraParam;
import com.example.haoruidoctor.api.model.ChatMessagePage;
import com.example.haoruidoctor.api.model.ChatMessageVO;
import com.example.haoruidoctor.api.model.DiagnosisVO;
import com.example.haoruidoctor.api.model.DoctorVideoEnquiryInfoVO;
import com.example.haoruidoctor.api.model.ExaminationDetailsCurrentVO;
import com.example.haoruidoctor.api.model.Login;
import com.example.haoruidoctor.change_listener.ObserverListener;
import com.example.haoruidoctor.change_listener.ObserverManager;
import com.example.haoruidoctor.model.EMRParams;
import com.example.haoruidoctor.model.MessageContent;
import com.example.haoruidoctor.network.base.BaseObserver;
import com.example.haoruidoctor.network.utils.MainUtil;
import com.example.haoruidoctor.network.utils.RetrofitUtil;
import com.example.haoruidoctor.tool.AppTool;
import com.example.haoruidoctor.tool.StatusBarUtil;
import com.example.haoruidoctor.web_view.JavascriptFun;
import com.example.haoruidoctor.web_view.model.ChatMessage;
import com.example.haoruidoctor.web_view.model.WebsocketMqMessage;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生端-视频会诊页面
 */
public class VideoSeeUserActivity extends BaseMvcActivity implements View.OnClickListener, ObserverListener {
    private static final String TAG = VideoSeeUserActivity.class.getSimpleName();
    /**
     * Request code used for the single permission request made by checkSelfPermission;
     * onRequestPermissionsResult acts only on this code.
     */
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * Order matters: onRequestPermissionsResult checks grantResults by index 0 to 2 against these
     * three entries, and the toast text prints them in the same order.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * These views are injected by ButterKnife.bind in onCreate and are null until that call has
     * run.
     */
    @BindView(R.id.Btn_Audio_Mute)
    ImageView BtnAudioMute;
    @BindView(R.id.Btn_Switch_Camera)
    ImageView BtnSwitchCamera;
    @BindView(R.id.mLocalContainer)
    FrameLayout mLocalContainer;
    @BindView(R.id.mRemoteContainer)
    RelativeLayout mRemoteContainer;
    /**
     * setCall switches this icon between btn_startcall and btn_endcall to match mCallEnd.
     */
    @BindView(R.id.Btn_Call)
    ImageView BtnCall;
    @BindView(R.id.Portraits_Image)
    CircleImageView PortraitsImage;// 头像
    @BindView(R.id.Info_TextView01)
    TextView InfoTextView01;
    @BindView(R.id.Info_TextView02)
    TextView InfoTextView02;// 医生名字
    @BindView(R.id.Info_TextView03)
    TextView InfoTextView03;// 接诊量
    @BindView(R.id.Info_TextView04)
    TextView InfoTextView04;// 职称
    @BindView(R.id.Info_TextView05)
    TextView InfoTextView05;// 疾病
    @BindView(R.id.Info_TextView06)
    TextView InfoTextView06;
    @BindView(R.id.Bottom_Text_View02)
    TextView BottomTextView02;// 查询化验结果
    @BindView(R.id.Bottom_Text_View03)
    TextView BottomTextView03;// 查询诊断结果
    @BindView(R.id.LiveChat)
    ImageView LiveChat;// 信息中心

    /**
     * Hidden while the chat panel is open and shown again when that panel closes.
     */
    @BindView(R.id.Bottom_Btn)
    LinearLayout BottomBtn;

    @BindView(R.id.RelativeLayout_Live_RTM)
    RelativeLayout RelativeLayoutLiveRTM;// 信息中心窗口
    @BindView(R.id.message_EditText)
    EditText messageEditText;
    @BindView(R.id.message_img_btn)
    ImageView messageImgBtn;
    @BindView(R.id.message_send_btn)
    TextView messageSendBtn;
    @BindView(R.id.message_RecyclerView)
    RecyclerView messageRecyclerView;// 信息事件
    @BindView(R.id.message_title)
    TextView messageTitle;
    /**
     * Holds the unread count as decimal text; addMessageCount parses it with Integer.valueOf, so
     * it must stay empty or numeric.
     */
    @BindView(R.id.Message_Count)
    TextView MessageCount;// 消息计数
    @BindView(R.id.DrawerClose2)
    ImageView DrawerClose2;// 收起窗口2


    @BindView(R.id.Nested_Scroll_View)
    LinearLayout NestedScrollView;// 化验/诊断结果窗口
    @BindView(R.id.Drawer)
    ImageView Drawer;// 展开化验/诊断窗口
    @BindView(R.id.DrawerClose)
    ImageView DrawerClose;// 收起化验/诊断窗口


    /**
     * TopClick and TopClick2 toggle each other: tapping one hides it and shows the other, and the
     * Drawer tap hides TopClick2 as well.
     */
    @BindView(R.id.Top_Click)
    TextView TopClick;// 显示/隐藏上下方按钮
    @BindView(R.id.Top_Click2)
    RelativeLayout TopClick2;// 显示/隐藏上下方按钮

    //------------ Dialog---------------
    private CustomDialog mDialog;
    /**
     * TextView01 to TextView04 live inside mDialog; showEMR fills them with the title, the
     * question and the two button labels.
     */
    private TextView TextView01;
    private TextView TextView02;
    private TextView TextView03;
    private TextView TextView04;


    /**
     * Filled by getExaminationResultByEnquiryId; NULL_BG replaces the list when the server returns
     * no results.
     */
    private CustomDialog mDialog_Report;// 化验结果弹窗
    private RelativeLayout NULL_BG;// 没化验结果图片
    /**
     * Filled by getDiagnosisResultById through Result_TextView01 to 03: diagnosis, prescribed
     * medicine and doctor's order.
     */
    private CustomDialog mDialog_Result;// 诊断结果弹窗
    private TextView Result_TextView01;
    private TextView Result_TextView02;
    private TextView Result_TextView03;

    // 化验窗口适配器
    private ReportAdapter mDialog_ReportAdapter;
    /**
     * Report list, adapter and backing data are built once in setMainDialog and refreshed on each
     * results query.
     */
    private RecyclerView mDialog_Report_RecyclerView;
    private ArrayList<ExaminationDetailsCurrentVO> mDialog_ReportData;

    /**
     * Null until initializeEngine runs. setCall checks for null, while mute and camera switch call
     * it directly, which is reached only because showButtons keeps those buttons hidden until a
     * call has started.
     */
    private RtcEngine mRtcEngine;
    /**
     * Each canvas is non-null only while its view sits in a container; endCall and
     * onRemoteUserLeft null them again so they can be rebuilt.
     */
    private VideoCanvas mLocalVideo;
    private VideoCanvas mRemoteVideo;
    /**
     * True means no call is in progress; the first call-button press therefore starts a call.
     */
    private boolean mCallEnd = true;
    private boolean mMuted;
    /**
     * DrawerFlag and LiveRTMFlag record which overlay panel is open, so the Top_Click2 handler
     * knows what to close.
     */
    private boolean DrawerFlag = false;// 下拉窗口
    private boolean LiveRTMFlag = false;// 信息中心窗口

    /**
     * Set by getVideoEnquiryInfo. Every later request reads its ids, so those requests assume that
     * call has already succeeded.
     */
    private DoctorVideoEnquiryInfoVO doctorVideoEnquiryInfoVO;// 接诊口信息
    private String enquiryId;// 接诊口ID
    /**
     * Created by getChatList; addMessage appends to it and hands it back to the adapter.
     */
    public ArrayList<MessageContent> mMessageContentData;
    private MessageAdapter mMessageContentAdapter;// 聊天框
    /**
     * Supplies token, channel and uid for setupLocalVideo and joinChannel; the uid must be a
     * numeric string because both parse it to int.
     */
    private AgoraParam agoraParam;// 声网信息
    /**
     * Read from ObjectSaveUtils under the key "userInfo"; its avatar is drawn beside messages sent
     * from this device.
     */
    private Login userInfo;


    /**
     * 每秒轮询一次收到的推送消息
     */
    Handler TimerHandler = new Handler();
    /**
     * Started by getChatList once history has loaded, and it reschedules itself on every run, so
     * it stops only when onDestroy removes the callback.
     */
    Runnable myTimerRun = new Runnable() {
        @Override
        public void run() {
            if (StaticClass.messages.size() > 0) {// 收到消息
                List<WebsocketMqMessage> list = StaticClass.messages;
                // Swaps in a fresh list before processing, so messages that arrive while this
                // batch is handled go into the next pass instead of being lost or processed twice.
                StaticClass.messages = new ArrayList<>();
                List<ChatMessage> list2 = new ArrayList<>();
                for (WebsocketMqMessage map : list) {
                    // Only topic values 7 and 2 are handled; any other topic in the batch is
                    // dropped with the batch.
                    switch (map.getTopicalEnum()) {
                        case 7:
                            showEMR(map);
                            break;
                        case 2:
                            // params holds JSON text that Gson turns into a ChatMessage.
                            list2.add(new Gson().fromJson(map.getParams(), ChatMessage.class));
                            break;
                    }
                }
                // The badge rises by the batch size before the bubbles are added; for example,
                // three topic 2 messages add 3 to the count and append three bubbles on the other
                // party's side.
                if (list2.size() > 0) {
                    addMessageCount(list2.size());
                    for (ChatMessage chatMessage : list2) {
                        addMessage(chatMessage, false);
                    }
                }
            }
            // Reposting from inside run keeps the one-second cycle going, even after a pass with
            // no messages.
            TimerHandler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate fills the @BindView fields that init, initWidget and the
        // click handler use.
        ButterKnife.bind(this);
    }


    @Override
    protected String getBarTitle() {
        return "医生端视频会诊";
    }

    @Override
    public boolean isSetStatues() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Also makes the status bar translucent as a side effect, before the layout id is
        // returned.
        StatusBarUtil.setTranslucentStatus(this);
        return R.layout.activity_video_see_user;
    }

    /**
     * Wires every clickable view to onClick, sets the initial panel visibility, registers this
     * screen with ObserverManager and loads the stored user.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        BtnCall.setOnClickListener(this);
        BtnSwitchCamera.setOnClickListener(this);
        BtnAudioMute.setOnClickListener(this);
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
        // Start state: both panels hidden and TopClick hidden, while TopClick2 fades with
        // alpha_anim_out and ends up visible.
        gone(NestedScrollView, TopClick2, RelativeLayoutLiveRTM);
        gone(TopClick);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_anim_out);
        TopClick2.startAnimation(anim);
        visible(TopClick2);
        // Registration is undone in onDestroy; without that removal the manager would keep a
        // reference to the finished screen.
        ObserverManager.getInstance().add(this);
        userInfo = (Login) ObjectSaveUtils.getObject(this, "userInfo");
        L.e("userInfo:" + userInfo.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, so the push position is set again whenever this screen returns
        // to the foreground.
        JavascriptFun.updatePushPosition(2);
    }

    /**
     * Reads the enquiry id, hides the mute and camera buttons until a call starts, builds the EMR
     * dialog, then starts the request chain and builds the results dialogs.
     */
    @Override
    protected void initWidget() {
        enquiryId = getIntent().getStringExtra("id");
        showButtons(false);
        BtnCall.setImageResource(R.drawable.btn_startcall);
        mDialog =  new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.layout.dialog_video01, R.style.Theme_dialog, Gravity.BOTTOM,
                R.style.pop_anim_style);
        // Not cancelable, so only the AssistTextView handler or a successful showEMR button
        // response dismisses it.
        mDialog.setCancelable(false);
        TextView01 = mDialog.findViewById(R.id.TextView01);
        TextView02 = mDialog.findViewById(R.id.TextView02);
        TextView03 = mDialog.findViewById(R.id.TextView03);
        TextView04 = mDialog.findViewById(R.id.TextView04);
        final TextView AssistTextView = mDialog.findViewById(R.id.AssistTextView);
        AssistTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Multi-line input; the editor action listener still turns the keyboard's send key into a
        // text send.
        messageEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageEditText.setSingleLine(false);
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send key sends a text message.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AppTool.hideKeyboard(messageEditText);
                    sendMsg(0);
                    return true;
                }
                return false;
            }
        });
        // The request returns later, while setMainDialog runs at once, so the results dialogs
        // exist before any response can touch them.
        getVideoEnquiryInfo();
        setMainDialog();
    }

    /**
     * Fetches history through getChatList and reloads userInfo from storage so the avatar for own
     * messages is current.
     */
    private void initChatMessageList() {// 获取历史聊天纪录
        getChatList();
        userInfo = (Login) ObjectSaveUtils.getObject(this, "userInfo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The request starts and the dialog opens at once; until the response arrives the
            // dialog shows whatever the previous query left in it.
            case R.id.Bottom_Text_View02:// 查询化验结果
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
                // This button is visible only during a call, when mRtcEngine has been created.
                mRtcEngine.switchCamera();
                break;
            case R.id.Drawer:// 展开化验/诊断窗口
                // The flag lets a later Top_Click2 tap know it must close this panel.
                DrawerFlag = true;
                Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.dialog_pop_in);
                NestedScrollView.startAnimation(anim1);
                visible(NestedScrollView);
                gone(Drawer, TopClick2);
                break;
            case R.id.DrawerClose:// 收起化验/诊断窗口
                DrawerFlag = false;
                Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.dialog_pop_out);
                NestedScrollView.startAnimation(anim2);
                gone(NestedScrollView);
                visible(Drawer, TopClick2);
                break;
            case R.id.DrawerClose2:// 收起信息中心窗口
                LiveRTMFlag = false;
                Animation anim7 = AnimationUtils.loadAnimation(this, R.anim.dialog_pop_out);
                RelativeLayoutLiveRTM.startAnimation(anim7);
                gone(RelativeLayoutLiveRTM);
                visible(BottomBtn, TopClick2);
                break;
            // Opening the chat panel marks messages as read on the server and clears the local
            // badge. addMessageCount keeps the badge hidden while LiveRTMFlag is true.
            case R.id.LiveChat:// 信息中心
                readMsg();
                // The flag is set before the badge is cleared so that addMessageCount keeps the
                // badge hidden while the panel is open.
                LiveRTMFlag = true;
                Animation anim4 = AnimationUtils.loadAnimation(this, R.anim.dialog_pop_in);
                RelativeLayoutLiveRTM.startAnimation(anim4);
                visible(RelativeLayoutLiveRTM);
                gone(BottomBtn, TopClick2);
                MessageCount.setText("");
                clearMessageCount();
                break;
            case R.id.Top_Click:// 隐藏上下方按钮
                gone(TopClick);
                Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.alpha_anim_out);
                TopClick2.startAnimation(anim3);
                visible(TopClick2);
                break;
            // Closes whichever panels are open, shows the top and bottom controls and resets both
            // flags.
            case R.id.Top_Click2:// 显示上下方按钮
                Animation anim5 = AnimationUtils.loadAnimation(this, R.anim.alpha_anim_quit);
                TopClick2.startAnimation(anim5);
                if (DrawerFlag) {
                    Animation anim61 = AnimationUtils.loadAnimation(this, R.anim.dialog_pop_out);
                    NestedScrollView.startAnimation(anim61);
                    gone(NestedScrollView);
                    visible(Drawer);
                }
                if (LiveRTMFlag) {
                    Animation anim62 = AnimationUtils.loadAnimation(this, R.anim.dialog_pop_out);
                    RelativeLayoutLiveRTM.startAnimation(anim62);
                    gone(RelativeLayoutLiveRTM);
                }
                // NestedScrollView is hidden here whether or not DrawerFlag was set, so the panel
                // is closed in every case.
                gone(TopClick2, NestedScrollView);
                visible(TopClick, BottomBtn);
                DrawerFlag = LiveRTMFlag = false;
                break;

            // Tapping the small preview container swaps the local and remote videos between the
            // two containers.
            case R.id.mLocalContainer:
                setHandover();
                break;
            case R.id.message_img_btn://发送图片
                L.e("-------------------- 发送图片");
                // Image sending goes through the same text path: the edit text content is posted
                // with type 1.
                sendMsg(1);
                break;
            case R.id.message_send_btn:// 发送消息
                sendMsg(0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the results dialogs, looks up their views, wires their close buttons and sets up the
     * single-column report list.
     */
    private void setMainDialog() {
        mDialog_Report = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.layout.dialog_video03, R.style.Theme_dialog, Gravity.BOTTOM,
                R.style.pop_anim_style);
        mDialog_Result = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.layout.dialog_video042, R.style.Theme_dialog, Gravity.BOTTOM,
                R.style.pop_anim_style);
        // Unlike mDialog, both results dialogs can be dismissed with back or an outside tap.
        mDialog_Report.setCancelable(true);
        mDialog_Result.setCancelable(true);

        NULL_BG = mDialog_Report.findViewById(R.id.NULL_BG);
        final TextView AssistTextView2 = mDialog_Result.findViewById(R.id.AssistTextView);
        Result_TextView01 = mDialog_Result.findViewById(R.id.Result_TextView01);
        Result_TextView02 = mDialog_Result.findViewById(R.id.Result_TextView02);
        Result_TextView03 = mDialog_Result.findViewById(R.id.Result_TextView03);


        mDialog_Report_RecyclerView = mDialog_Report.findViewById(R.id.mDialog_Report_RecyclerView);
        final TextView AssistTextView = mDialog_Report.findViewById(R.id.AssistTextView);
        AssistTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog_Report.dismiss();
            }
        });
        AssistTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog_Result.dismiss();
            }
        });
        // A GridLayoutManager with span 1 lays items out as a plain vertical list.
        mDialog_Report_RecyclerView.setLayoutManager(new GridLayoutManager(this, 1,
                GridLayoutManager.VERTICAL, false));
        mDialog_ReportData = new ArrayList<>();
        mDialog_ReportAdapter = new ReportAdapter(R.layout.item_results, mDialog_ReportData);
        mDialog_ReportAdapter.openLoadAnimation(StaticClass.BaseQuickAdapterStyle);
        mDialog_Report_RecyclerView.setAdapter(mDialog_ReportAdapter);
    }

    /**
     * 发送消息
     */
    private void sendMsg(Integer type) {// 0文字  1图片
        // Empty text returns before any request is made. Type 0 is text and 1 is image; the
        // request goes to the patient's user id from the enquiry data.
        L.e("-------------------- 发送消息");
        Map<String, Object> params = new HashMap<>();
        final String content = messageEditText.getText().toString();
        if (content.isEmpty()) {
            return;
        }
        params.put("content", content);
        params.put("type", type);
        RetrofitUtil.getInstance().initRetrofit()
                .sendMsg(params, doctorVideoEnquiryInfoVO.getDuserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(Object object) {
                        // Maps the numeric type to the label stored on the local bubble; type 2
                        // leaves the label empty.
                        String t = "";
                        switch (type) {
                            case 0:
                                t = "TEXT";
                                break;
                            case 1:
                                t = "IMAGE";
                                break;
                            case 2:
                                break;
                        }
                        addMessage(ChatMessage.builder()
                                .content(content)
                                .type(t).build(), true);
                        // The input is cleared only after the server accepts the message, so a
                        // failed send keeps the typed text.
                        messageEditText.setText("");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaveChannel runs only while a call is active; the static RtcEngine.destroy then
        // releases the engine whether or not one was created.
        if (!mCallEnd) {
            leaveChannel();
        }
        RtcEngine.destroy();
        // Stops the polling loop that would otherwise keep reposting itself after the screen is
        // gone.
        TimerHandler.removeCallbacks(myTimerRun);
        ObserverManager.getInstance().remove(this);
    }

    /**
     * mCallEnd starts as true, so the first press starts the call. Starting needs agoraParam and
     * mRtcEngine, which exist only after getRoomParam succeeded and all permissions were granted;
     * until then a press does nothing.
     */
    private void setCall() {
        // Without an engine a press does nothing, and mCallEnd and the icon stay unchanged.
        if (mRtcEngine == null) {
            return;
        }
        if (mCallEnd) {
            startCall();
            mCallEnd = false;
            BtnCall.setImageResource(R.drawable.btn_endcall);
        } else {
            endCall();
            mCallEnd = true;
            BtnCall.setImageResource(R.drawable.btn_startcall);
        }
        // Mute and camera buttons are shown exactly while a call is active.
        showButtons(!mCallEnd);
    }

    /**
     * Flips mMuted, passes it to the engine and shows the matching icon; this is reachable only
     * during a call because the button is hidden otherwise.
     */
    private void setAudioMute() {
        mMuted = !mMuted;
        mRtcEngine.muteLocalAudioStream(mMuted);
        int res = mMuted ? R.drawable.btn_mute : R.drawable.btn_unmute;
        BtnAudioMute.setImageResource(res);
    }

    /**
     * switchView moves each canvas to the other container, so calling it for both swaps them; a
     * null canvas has no parent and is skipped.
     */
    private void setHandover() {
        switchView(mLocalVideo);
        switchView(mRemoteVideo);
    }


    /**
     * Places the remote view in mRemoteContainer, unless a handover has moved the local view
     * there, in which case it uses mLocalContainer.
     */
    private void setupRemoteVideo(int uid) {
        ViewGroup parent = mRemoteContainer;
        if ( mLocalVideo != null && parent.indexOfChild(mLocalVideo.view) > -1) {
            parent = mLocalContainer;
        }
        // Only one remote view is kept; another decoded user is ignored until the current remote
        // view is removed.
        if (mRemoteVideo != null) {
            return;
        }
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        // The view draws over the other surface only when it goes into the small local container.
        view.setZOrderMediaOverlay(parent == mLocalContainer);
        parent.addView(view);
        mRemoteVideo = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        // Initializes the video view of a remote user.
        mRtcEngine.setupRemoteVideo(mRemoteVideo);

    }

    /**
     * Removes the remote view only when the departing uid matches the one shown; other uids are
     * ignored.
     */
    private void onRemoteUserLeft(int uid) {
        if (mRemoteVideo != null && mRemoteVideo.uid == uid) {
            removeFromParent(mRemoteVideo);
            // Destroys remote view
            mRemoteVideo = null;
        }
    }

    /**
     * On a missing permission it requests all three at once and returns false; the && chain in
     * getRoomParam then skips the remaining checks.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {


        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }

    /**
     * Any denied permission, or fewer than three results, shows a toast naming all three
     * permissions and finishes the screen; only a full grant creates the engine.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            if (grantResults.length < REQUESTED_PERMISSIONS.length || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                showLongToast("需要的权限 " + REQUESTED_PERMISSIONS[0] + "/" + REQUESTED_PERMISSIONS[1] + "/" + REQUESTED_PERMISSIONS[2]);
                finish();
                return;
            }

            // Here we continue only if all permissions are granted.
            initEngineAndJoinChannel();
        }
    }

    /**
     * Posts through runOnUiThread so callers on any thread can show the toast.
     */
    private void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates and configures the engine only; the channel is joined later, when setCall calls
     * startCall.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        setupVideoConfig();//  设置视频配置
    }

    /**
     * A failure to create the engine is logged and rethrown as a RuntimeException, which ends the
     * screen.
     */
    private void initializeEngine() {
        try {
            L.e("初始化rtc");
            mRtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("需要检查rtc sdk init致命错误\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Enables video and encodes at StaticClass.Resolution, 30 fps, bitrate argument 0, fixed
     * portrait orientation.
     */
    private void setupVideoConfig() {
        L.e("设置视频配置");
        mRtcEngine.enableVideo();

        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                StaticClass.Resolution,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * Adds a new overlay SurfaceView to the small container and binds it to the engine with the
     * uid from agoraParam.
     */
    private void setupLocalVideo() {
        L.e("设置本地视频");
        // This is used to set a local preview.
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        view.setZOrderMediaOverlay(true);
        mLocalContainer.addView(view);
        mLocalVideo = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, Integer.valueOf(agoraParam.getUid()));
        // Initializes the local video view.
        // RENDER_MODE_HIDDEN: Uniformly scale the video until it fills the visible boundaries. One dimension of the video may have clipped contents.
        mRtcEngine.setupLocalVideo(mLocalVideo);
    }

    private void joinChannel() {
        L.e("进入房间");
        // Token, channel and uid all come from agoraParam; the uid string is parsed with
        // Integer.parseInt.
        mRtcEngine.joinChannel(agoraParam.getToken(), agoraParam.getChannel(), "额外的可选的数据", Integer.parseInt(agoraParam.getUid()));
    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    /**
     * The local preview is set up before joining, so the doctor's video is ready when the channel
     * connects.
     */
    private void startCall() {
        L.e("开始呼叫");
        setupLocalVideo();
        joinChannel();
    }

    /**
     * Removes both views and nulls both canvases before leaving; a null mRemoteVideo lets
     * setupRemoteVideo build a new view on the next call.
     */
    private void endCall() {
        L.e("挂断");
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

    /**
     * Returns the container the view was removed from, which switchView uses to pick the opposite
     * one; returns null when the canvas or its parent is null.
     */
    private ViewGroup removeFromParent(VideoCanvas canvas) {
        if (canvas != null) {
            L.e("移除视频view对象");
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(canvas.view);
                return group;
            }
        }
        return null;
    }

    /**
     * Moves the view from one container to the other, giving it overlay z-order only in the small
     * local container; a view with no parent is not re-added.
     */
    private void switchView(VideoCanvas canvas) {
        ViewGroup parent = removeFromParent(canvas);
        if (parent == mLocalContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
            }
            mRemoteContainer.addView(canvas.view);
        } else if (parent == mRemoteContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
            }
            mLocalContainer.addView(canvas.view);
        }

    }

    /**
     * The engine calls these methods off the main thread, so each one posts its work through
     * runOnUiThread before touching views.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL logs the uid as unsigned; for example, -1 is logged
                    // as 4294967295.
                    L.e("加入频道成功, uid: " + (uid & 0xFFFFFFFFL));
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    L.e("第一个远程视频解码, uid: " + (uid & 0xFFFFFFFFL));
                    setupRemoteVideo(uid);

                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    L.e("用户离线, uid: " + (uid & 0xFFFFFFFFL));
                    onRemoteUserLeft(uid);

                }
            });
        }

    };

    /**
     * On success it stores the enquiry data and fills the header, then starts three independent
     * requests that all read doctorVideoEnquiryInfoVO.
     */
    private void getVideoEnquiryInfo() {
        RetrofitUtil.getInstance().initRetrofit()
                .getDoctorVideoEnquiryInfoByEnquiryId(enquiryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorVideoEnquiryInfoVO>(this, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(DoctorVideoEnquiryInfoVO object) {
                        doctorVideoEnquiryInfoVO = object;
                        L.e("doctorVideoEnquiryInfoVO:" + doctorVideoEnquiryInfoVO.getDoctorInfoVO().toString());
                        if (doctorVideoEnquiryInfoVO != null) {
                            InfoTextView02.setText(doctorVideoEnquiryInfoVO.getDoctorInfoVO().getDoctorName() + "");
                            InfoTextView03.setText("接诊量：" + doctorVideoEnquiryInfoVO.getDoctorInfoVO().getEnquiryNum());
                            InfoTextView04.setText(doctorVideoEnquiryInfoVO.getDoctorInfoVO().getJobTitle().getDesc() + " | " + doctorVideoEnquiryInfoVO.getDoctorInfoVO().getHospitalName()
                                    + "  " + doctorVideoEnquiryInfoVO.getDoctorInfoVO().getSex().getDesc());
                            InfoTextView05.setText(doctorVideoEnquiryInfoVO.getDoctorInfoVO().getDiseaseName() + "");
                            Glide.with(mContext).load(doctorVideoEnquiryInfoVO.getDoctorInfoVO().getAvatar())
                                    .placeholder(R.mipmap.app_logo).error(R.mipmap.app_logo).into(PortraitsImage);
                        }
                        // The three requests run in parallel, and their responses may arrive in
                        // any order.
                        getUnreadNum();
                        getRoomParam();
                        initChatMessageList();

                    }
                });
    }

    /**
     * Stores the room parameters and creates the engine at once if all three permissions are
     * already granted; otherwise onRequestPermissionsResult creates it after the user answers.
     */
    private void getRoomParam() {
        RetrofitUtil.getInstance().initRetrofit()
                .getRoomParam(doctorVideoEnquiryInfoVO.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AgoraParam>(this, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(AgoraParam object) {
                        agoraParam = object;
                        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) &&
                                checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
                            initEngineAndJoinChannel();
                        }
                    }
                });

    }

    /**
     * A positive count is written into the badge text; zero or less resets it through
     * clearMessageCount.
     */
    private void getUnreadNum() {
        RetrofitUtil.getInstance().initRetrofit()
                .getUnreadNum(doctorVideoEnquiryInfoVO.getDuserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>(this, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(Long object) {
                        if (object > 0) {
                            MessageCount.setText(object + "");
                        } else {
                            clearMessageCount();
                        }
                        L.e("获取未读消息数量:" + object);
                    }
                });

    }

    /**
     * Only logs the notification type.
     */
    @Override
    public void observerUpData(String type) {
        L.e("患者端收到消息：" + type);
    }

    /**
     * Temperature and blood pressure updates are not used by this screen.
     */
    @Override
    public void bodyTemperatureUpdate(String value) {
    }

    @Override
    public void bloodPressureUpdate(String value) {
    }

    /**
     * mine true means a message sent from this device and drawn on the Message01 side. Requires
     * mMessageContentAdapter, which getChatList creates.
     */
    private void addMessage(ChatMessage chatMessage, Boolean mine) {
        // The direction flag picks the bubble side: Message01 with the user's avatar for true,
        // Message02 with the enquiry doctor avatar for false.
        MessageContent.MessageContentBuilder m = MessageContent.builder().direction(mine);
        if (mine) {//本用户
            m.Message01(chatMessage.getContent());
            m.Portraits01(userInfo.getAvatar());
        } else {
            m.Message02(chatMessage.getContent());
            m.Portraits02(doctorVideoEnquiryInfoVO.getDoctorInfoVO().getAvatar());
        }
        mMessageContentData.add(m.build());
        // The same list is handed back to the adapter, then the view scrolls to the newest item.
        mMessageContentAdapter.setNewData(mMessageContentData);
        messageRecyclerView.scrollToPosition(mMessageContentAdapter.getItemCount() - 1);
    }

    /**
     * Marks messages as read on the server; the response body is ignored.
     */
    private void readMsg() {
        RetrofitUtil.getInstance().initRetrofit()
                .readMsg(doctorVideoEnquiryInfoVO.getDuserId(), doctorVideoEnquiryInfoVO.getDuserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(Object object) {
                    }
                });
    }

    /**
     * A null result leaves the three fields with their previous text.
     */
    private void getDiagnosisResultById() {
        RetrofitUtil.getInstance().initRetrofit()
                .getDiagnosisResultById(doctorVideoEnquiryInfoVO.getEnquiryId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DiagnosisVO>(this, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(DiagnosisVO object) {
                        if (object != null) {
                            Result_TextView01.setText(object.getDiagnosisResult());
                            Result_TextView02.setText(object.getPrescriptionMedicine());
                            Result_TextView03.setText(object.getDoctorOrder());
                        }
                    }
                });
    }

    /**
     * An empty result shows NULL_BG and hides the list without updating the adapter, so the old
     * rows stay hidden behind it.
     */
    private void getExaminationResultByEnquiryId() {
        RetrofitUtil.getInstance().initRetrofit()
                .getExaminationResultByEnquiryId(doctorVideoEnquiryInfoVO.getEnquiryId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ExaminationDetailsCurrentVO>>(this, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(List<ExaminationDetailsCurrentVO> object) {
                        mDialog_ReportData = new ArrayList<>();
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

    /**
     * Builds the message list, creates the chat adapter and only then starts polling, so
     * addMessage from the poll always finds an adapter.
     */
    private void getChatList() {
        RetrofitUtil.getInstance().initRetrofit()
                .getChatList(doctorVideoEnquiryInfoVO.getDuserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChatMessagePage>(this, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(ChatMessagePage object) {
                        L.e("-----------------------在这里渲染聊天列表," + object.getRecords());
                        mMessageContentData = new ArrayList<>();
                        List<ChatMessageVO> list = object.getRecords();
                        // Records are walked from last to first, reversing the server order; for
                        // example, records [c, b, a] become bubbles a, b, c, with the last one
                        // shown at the bottom.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            ChatMessageVO chatMessageVO = list.get(i);
                            // A record counts as this device's side when its sender equals the
                            // enquiry's puserId.
                            Boolean mine = chatMessageVO.getFromUserId().equals(doctorVideoEnquiryInfoVO.getPuserId());
                            MessageContent.MessageContentBuilder m = MessageContent.builder().direction(mine);
                            if (mine) {
                                m.Message01(chatMessageVO.getContent());
                                m.Portraits01(userInfo.getAvatar());
                            } else {
                                m.Message02(chatMessageVO.getContent());
                                m.Portraits02(doctorVideoEnquiryInfoVO.getDoctorInfoVO().getAvatar());
                            }
                            mMessageContentData.add(m.build());
                        }

                        messageRecyclerView.setLayoutManager(new GridLayoutManager(VideoSeeUserActivity.this, 1,
                                GridLayoutManager.VERTICAL, false));
                        mMessageContentAdapter = new MessageAdapter(R.layout.msg_item_layout, mMessageContentData);
                        mMessageContentAdapter.openLoadAnimation();
                        messageRecyclerView.setAdapter(mMessageContentAdapter);
                        messageRecyclerView.scrollToPosition(mMessageContentAdapter.getItemCount() - 1);
                        // First poll runs one second after history is shown.
                        TimerHandler.postDelayed(myTimerRun, 1000);
                    }
                });
    }


    /**
     * Resets the count to "0" and hides the badge. addMessageCount then counts on from zero.
     */
    private void clearMessageCount() {
        MessageCount.setText("0");
        MessageCount.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds newMessages to the count shown in the badge, treating empty text as 0. For example,
     * "3" plus 2 new messages becomes "5". The badge stays hidden while the chat panel is open.
     */
    private void addMessageCount(int newMessages) {
        String s = MessageCount.getText().toString();
        if (s.isEmpty()) {
            s = "0";
        }
        MessageCount.setText((Integer.valueOf(s) + newMessages) + "");
        if (!LiveRTMFlag) {
            MessageCount.setVisibility(View.VISIBLE);
        }
    }

    private void showEMR(WebsocketMqMessage map) {
        // Each value is joined with an empty string, so a null field is sent as the text "null".
        EMRParams emrParams = new Gson().fromJson(map.getParams(), EMRParams.class);
        final Map<String, Object> params = new HashMap<>();
        params.put("doctorRealName", emrParams.getDoctorRealName() + "");
        params.put("doctorUserId", emrParams.getDoctorUserId() + "");
        params.put("patientUserId", emrParams.getPatientUserId() + "");
        TextView01.setText("电子病历");
        TextView02.setText("医生正在申请查看您的电子病历，是否同意");
        TextView03.setText("拒绝");
        TextView04.setText("同意");
        // Listeners are replaced on every call, so the buttons always act on the most recent
        // request's params.
        TextView03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrofitUtil.getInstance().initRetrofit()
                        .passViewEMR(params, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>(VideoSeeUserActivity.this, MainUtil.loadNull) {
                            @Override
                            protected void onSuccees(Object object) {
                                ToastUtils.show("拒绝成功");
                                mDialog.dismiss();
                                // Both outcomes clear StaticClass.EMR_Permission after the server
                                // accepts the answer and the dialog closes.
                                StaticClass.EMR_Permission = null;
                            }
                        });
            }
        });
        TextView04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrofitUtil.getInstance().initRetrofit()
                        .passViewEMR(params, true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>(VideoSeeUserActivity.this, MainUtil.loadNull) {
                            @Override
                            protected void onSuccees(Object object) {
                                ToastUtils.show("同意成功");
                                mDialog.dismiss();
                                StaticClass.EMR_Permission = null;
                            }
                        });
            }
        });
        // Because mDialog is not cancelable, the user must answer through one of the two buttons
        // or the AssistTextView.
        mDialog.show();
    }
}
