/*
 * Sets up app-wide state at launch: the static instance, the shared OkGo HTTP client, and the chat
 * and map SDKs, which wait for privacy consent. The client's interceptor adds the app header to
 * every request. While logged in, it also adds a Bearer token read from storage on each request,
 * so login and logout take effect without rebuilding the client. The SDKs start in onCreate only
 * if the agreement was already accepted. Otherwise a page calls initSdk and initGaoDe after
 * consent, and hasInitIm keeps the chat SDK from starting twice.
 */
package com.melneren.myyxapp;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.im.ImHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyApp extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null to any caller before that.
     */
    private static MyApp instance;
    /*聊天SDK只初始化一次*/
    private boolean hasInitIm = false;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initOkGo();
        // 用户已同意协议时直接初始化三方SDK，否则等登录页同意后再由页面调用
        if (ConfigSpUtils.hasAggreeXy(this)) {
            initSdk(true);
            initGaoDe(true);
        }
    }

    /**
     * 每个请求都带上App信息头，已登录时带上token(每次请求时重新读取)
     */
    private void initOkGo() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder()
                            .header(GetApiJsonUtils.getMetaHeader(null, true), Apputils.getAppHeader(MyApp.this));
                    // 已单独设置Authorization的请求(如环信接口)保持原样
                    if (chain.request().header("Authorization") == null && UserUtils.hasLogin(MyApp.this)) {
                        builder.header("Authorization", "Bearer " + UserUtils.getToken(MyApp.this));
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        OkGo.getInstance().init(this).setOkHttpClient(client);
    }

    /**
     * 初始化聊天SDK，需在用户同意协议之后
     */
    public void initSdk(boolean hasAggree) {
        // A false hasAggree or a repeat call returns at once; the flag is set only after init
        // returns, so an init that throws can be tried again.
        if (!hasAggree || hasInitIm) return;
        ImHelper.getInstance().init(this);
        hasInitIm = true;
    }

    /**
     * 高德隐私合规：先告知已展示隐私政策，再告知用户是否同意
     */
    public void initGaoDe(boolean hasAggree) {
        Apputils.mapPermissAggreePop(this, true, true);
        Apputils.mapPermissAggree(this, hasAggree);
    }
}
