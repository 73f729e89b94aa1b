/*
 * Holds one lazily created RetrofitUtil and, inside it, one ApiService. The service uses Gson for
 * JSON bodies and RxJava 2 call adapters, so API methods return observables.
 */
package com.example.haoruidoctor.network.utils;

import com.example.common.AppUtils;
import com.example.haoruidoctor.R;
import com.example.haoruidoctor.api.ApiService;
import com.example.haoruidoctor.base.MyApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService once, on the app's OkHttpClient, against the base_url setting.
 */
public class RetrofitUtil {

    private static RetrofitUtil instance;
    private ApiService apiService;

    public static synchronized RetrofitUtil getInstance() {
        if (instance == null) {
            instance = new RetrofitUtil();
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build only one service. Later calls return the
     * cached service, so the base URL and client are fixed at first use. Retrofit rejects a
     * base_url whose path does not end in '/'.
     */
    public synchronized ApiService initRetrofit() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(AppUtils.getAppContext().getString(R.string.base_url))
                    .client(MyApplication.initOKHttp())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
