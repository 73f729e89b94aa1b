/*
 * Supplies the update library's network layer. asyncGet ignores its url and params, requests
 * version data through Retrofit, sets hasUpdate by comparing the server version code with the
 * installed one, and hands the result back as JSON text for the parser to read. asyncPost makes no
 * request and returns a fixed Versions built in code. download streams the file to the given
 * directory through OkHttpUtils and forwards start, progress, error and success to the library's
 * callback. cancelDownload only writes a log entry.
 */
package com.example.haoruidoctor.version_control;

import com.example.common.L;
import com.example.common.AppUtils;
import com.example.haoruidoctor.base.MyApplication;
import com.example.haoruidoctor.network.base.BaseEntry;
import com.example.haoruidoctor.network.base.BaseObserver;
import com.example.haoruidoctor.network.utils.MainUtil;
import com.example.haoruidoctor.network.utils.RetrofitUtil;
import com.example.haoruidoctor.version_control.model.Versions;
import com.google.gson.Gson;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class OKHttpUpdateHttpService implements IUpdateHttpService {


    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callBack) {
        L.e("更新版本(get)");

        // The request runs on an IO thread and results are observed on the main thread, so every
        // callBack call below happens on the main thread.
        RetrofitUtil.getInstance().initRetrofit()
                .getVersionsFirst(1)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程处理请求结果
                .subscribe(new BaseObserver<Versions>(MyApplication.myApp, MainUtil.loadNull) {
                    @Override
                    protected void onSuccees(Versions t) {

                        // A null payload is replaced by a built-in Versions with hasUpdate false
                        // and isUpdate 0, so the library is told there is no update.
                        if (t == null) {
                            t = Versions.builder().
                                    url("https://gitee.com/xuexiangjys/XUpdate?from=giteesearch").
                                    hasUpdate(false).
                                    appType(1).
                                    content("测试更新内容").
                                    isUpdate(0).
                                    versionSize(10000L).
                                    version(11).
                                    versionName("v1.1").
                                    build();

                        } else {
                            // 本地版本号与服务端不同即视为有更新
                            if (AppUtils.getVersionCode(mContext) != t.getVersion()) {
                                // Any difference counts as an update, whether the server code is
                                // higher or lower. For example, installed 10 and server 11 gives
                                // true, and so does installed 12 and server 11.
                                t.setHasUpdate(true);
                            } else {
                                // Equal codes, such as 11 and 11, mean no update.
                                t.setHasUpdate(false);
                            }

                        }
                        // Serialized back to JSON because the Callback accepts text; the parser
                        // rebuilds Versions from this string.
                        callBack.onSuccess(new Gson().toJson(t));
                    }

                    @Override
                    public void onNext(BaseEntry<Versions> t) {
                        super.onNext(t);
                        // The envelope is passed to the superclass first; a non-success envelope
                        // then reports its message to the library as an error.
                        if (!t.isSuccess()) {
                            callBack.onError(new Exception(t.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The superclass handles the error first, and the same throwable is then
                        // passed to the library.
                        callBack.onError(e);
                    }
                });

    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callback) {
        L.e("更新版本(post)");
        // No request is made and url and params are unused; hasUpdate is not set, so it keeps the
        // builder's default.
        Versions t = Versions.builder().
                url("https://gitee.com/xuexiangjys/XUpdate").
                appType(1).
                content("测试更新内容").
                isUpdate(0).
                versionSize(10000L).
                version(11).
                versionName("v1.1").
                build();
        callback.onSuccess(new Gson().toJson(t));
    }

    @Override
    public void download(String url, String destDir, String destFileName, final DownloadCallback callback) {
        L.e("下载");
        OkHttpUtils.get()
                .url(url)
                .tag(url)
                .build()
                .execute(new FileCallBack(destDir, destFileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress and total are forwarded unchanged.
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // onStart fires after the superclass's onBefore, before any bytes are
                        // transferred.
                        callback.onStart();
                    }
                });

    }

    @Override
    public void cancelDownload(String url) {
        // Only writes a log entry.
        L.e("取消");
    }
}
