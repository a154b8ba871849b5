/*
 * Keeps login state in two stored strings, the token and the user id. An empty token means logged
 * out, and logout blanks both and leaves chat.
 */
package com.melneren.myyxapp.config;

import android.app.Activity;
import android.content.Context;

import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.SpSaveUtil;
import com.melneren.myyxapp.utils.im.ImHelper;

/**
 * 登录状态：token与用户id保存在sp里，有token即为已登录
 */
public class UserUtils {
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_USER_ID = "user_id";

    public static boolean hasLogin(Context context) {
        return !Apputils.isEmpty(getToken(context));
    }

    /**
     * 请求头使用的token，未登录时为空串
     */
    public static String getToken(Context context) {
        return SpSaveUtil.getString(context, KEY_TOKEN, "");
    }

    /**
     * 登录成功，保存token
     */
    public static void loginSuccess(Activity activity, String token) {
        // Null is stored as an empty string, so a null token leaves hasLogin false.
        SpSaveUtil.putString(activity, KEY_TOKEN, token == null ? "" : token);
    }

    public static void saveUserId(Context context, String id) {
        SpSaveUtil.putString(context, KEY_USER_ID, id == null ? "" : id);
    }

    public static String getSlefUserId(Context context) {
        return SpSaveUtil.getString(context, KEY_USER_ID, "");
    }

    public static boolean isSelfUserId(Context context, String userId) {
        String selfId = getSlefUserId(context);
        // An empty stored id never matches, even when userId is also empty.
        return !Apputils.isEmpty(selfId) && selfId.equals(userId);
    }

    /**
     * 退出登录：清除token与用户id，并退出聊天
     */
    public static void loginOutSuccess(Activity activity) {
        // With the token blank, the OkGo interceptor in MyApp stops adding an Authorization header
        // from the next request on.
        SpSaveUtil.putString(activity, KEY_TOKEN, "");
        SpSaveUtil.putString(activity, KEY_USER_ID, "");
        ImHelper.loginOutIm();
    }
}
