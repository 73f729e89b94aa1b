/*
 * Adapts an RxJava Observer to responses wrapped in BaseEntry. On success the unwrapped data goes
 * to the subclass's onSuccees; on failure the server message is shown as a toast. A progress HUD
 * is created only when the label is non-empty, gets its label on subscribe, and is dismissed once
 * on completion or error. Connection, timeout, network and unknown-host errors show a fixed
 * network message, and every other error shows a generic one.
 */
package com.example.haoruidoctor.network.base;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.example.common.ToastUtils;
import com.example.haoruidoctor.view.ProgressHUD;
import com.example.haoruidoctor.web_view.JavascriptFun;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<BaseEntry<T>> {

    private KProgressHUD progressHUD;
    protected Context mContext;
    private String labelTxt;

    public BaseObserver(Context context, String labelTxt) {
        mContext = context;
        this.labelTxt = labelTxt;
        // An empty label means no HUD is shown, and a null label throws a NullPointerException
        // here.
        if (labelTxt.length() != 0) {
            progressHUD = ProgressHUD.show(mContext);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    /**
     * Called from onNext with the unwrapped data. Any exception it throws is caught there and only
     * printed.
     */
    protected abstract void onSuccees(T data) throws Exception;

    @Override
    public void onNext(BaseEntry<T> t) {
        try {
            if (t.isSuccess()) {
                onSuccees(t.getData());
            } else {
                ToastUtils.show(t.getMsg());

                // Only this exact message text triggers going home. The check runs after the
                // toast, so the user still sees the message.
                if (t.getMsg().equals("token不存在或已过期，请重新登陆")) {
                    //token失效，返回首页
                    JavascriptFun.goHome();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The HUD is dismissed first, so it closes even if showing the toast throws.
        onRequestEnd();
        try {
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                ToastUtils.show("网络错误");
            } else {
                e.printStackTrace();
                ToastUtils.show("出现未知错误");
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onComplete() {
        onRequestEnd();
    }


    /**
     * 请求开始
     */
    protected void onRequestStart() {
        if (progressHUD != null) {
            progressHUD.setLabel(labelTxt);
        }
    }

    /**
     * 结束请求
     */
    protected void onRequestEnd() {
        if (progressHUD != null) {
            progressHUD.dismiss();
            // Clearing the reference makes later calls do nothing, so onComplete and onError
            // cannot dismiss the same HUD twice.
            progressHUD = null;
        }
    }
}
