/*
 * Gives page JavaScript, through the WebView bridge, ways to reach native features, with each call
 * logged first. The token calls store or delete a bearer header string in shared preferences. The
 * update call also saves the parsed login and sets a push alias from its user id. The video calls
 * open a doctor or patient video screen for an id. The chat, vital-sign and record-request calls
 * build a WebsocketMqMessage and append it to the static list StaticClass.messages.
 */
package com.example.haoruidoctor.web_view;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import com.example.common.L;
import com.example.common.utils.ObjectSaveUtils;
import com.example.common.utils.ShareUtils;
import com.example.haoruidoctor.Activity.VideoSeeDoctorActivity;
import com.example.haoruidoctor.Activity.VideoSeeUserActivity;
import com.example.haoruidoctor.Activity.WebViewActivity;
import com.example.haoruidoctor.Static.StaticClass;
import com.example.haoruidoctor.api.model.Login;
import com.example.haoruidoctor.base.MyApplication;
import com.example.haoruidoctor.web_view.model.WebsocketMqMessage;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * @Description web与手机交互
 */
public class AndroidNativeMethod {

    /**
     * Host activity, used as the preferences context and to start the video screens.
     */
    WebViewActivity webViewActivity;

    public AndroidNativeMethod(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    /**
     * Parses the JSON twice: once for the header and alias, and again for the saved copy. For
     * example, token " abc " is stored as "Bearer abc". Bridge methods run on the WebView's
     * JavaScript thread, not the main thread.
     */
    @JavascriptInterface
    public void updateNativeToken(String params) {
        Login login = new Gson().fromJson(params, Login.class);
        L.e("js调用安卓了[更新token]" + login.toString());
        ShareUtils.putString(webViewActivity, "Authorization", "Bearer " + login.getAccess_token().trim());
        ObjectSaveUtils.saveObject(webViewActivity, "userInfo", new Gson().fromJson(params, Login.class));
        L.e("UUID.randomUUID().variant()" + UUID.randomUUID().variant());
        // The alias is the user id made into a string. The sequence argument is the variant field
        // of a fresh random UUID.
        JPushInterface.setAlias(MyApplication.myApp, UUID.randomUUID().variant(), login.getUser_id() + "");
    }


    @JavascriptInterface
    public void removeNativeToken() {
        L.e("js调用安卓了[移除token]");
        // Only the header entry is deleted, and the saved userInfo object stays.
        ShareUtils.deleShare(webViewActivity, "Authorization");
    }


    @JavascriptInterface
    public void showDoctorVideoPage(String id) {
        L.e("js调用安卓了[显示视频页面(医生)],id: " + id);
        // The doctor screen also gets a fixed video_doctor extra, which the patient screen does
        // not.
        Intent intent = new Intent(webViewActivity, VideoSeeDoctorActivity.class).putExtra("video_doctor", 99010);
        intent.putExtra("id", id);
        webViewActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void showPatientVideoPage(String id) {
        L.e("js调用安卓了[显示视频页面(患者)],id: " + id);
        Intent intent = new Intent(webViewActivity, VideoSeeUserActivity.class);
        intent.putExtra("id", id);
        webViewActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void sendMessage(String params) {
        L.e("js调用安卓了[推送聊天消息],内容: " + params);
        WebsocketMqMessage websocketMqMessage = new Gson().fromJson(params, WebsocketMqMessage.class);
        // Appended as parsed, unlike the vital-sign calls below, which wrap the raw string.
        StaticClass.messages.add(websocketMqMessage);
    }

    @JavascriptInterface
    public void bloodPressure(String params) {
        L.e("js调用安卓了[血压推送],内容: " + params);
        // The params stay as an unparsed string inside the message. Only the tag, 6 here and 5 for
        // temperature, tells the two apart.
        WebsocketMqMessage build = WebsocketMqMessage.builder()
                .topicalEnum(3)
                .websocketTagEnum(6)
                .params(params)
                .build();
        StaticClass.messages.add(build);
    }

    @JavascriptInterface
    public void bodyTemperature(String params) {
        L.e("js调用安卓了[体温推送],内容: " + params);
        WebsocketMqMessage build = WebsocketMqMessage.builder()
                .topicalEnum(3)
                .websocketTagEnum(5)
                .params(params)
                .build();
        StaticClass.messages.add(build);
    }

    @JavascriptInterface
    public void applyViewEMR(String params) {
        L.e("js调用安卓了[医生申请查看电子病历]" + params);
        WebsocketMqMessage websocketMqMessage = new Gson().fromJson(params, WebsocketMqMessage.class);
        StaticClass.messages.add(websocketMqMessage);
    }

}
