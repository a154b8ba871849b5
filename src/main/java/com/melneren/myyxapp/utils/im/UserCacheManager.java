/*
 * Caches chat users' nickname and avatar in a static map and copies each entry into preferences
 * under keys ending in the user id. getEaseUser reads the map first, then falls back to the
 * preferences and refills the map. Both methods synchronize on the class, which guards the shared
 * HashMap.
 */
package com.melneren.myyxapp.utils.im;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.SpSaveUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天用户信息(昵称、头像)缓存：内存中一份，sp中一份，应用重启后仍可显示
 */
public class UserCacheManager {
    private static final String KEY_NICKNAME = "im_user_nickname_";
    private static final String KEY_AVATAR = "im_user_avatar_";
    private static final Map<String, CacheUser> CACHE = new HashMap<>();

    private static class CacheUser {
        String nickname;
        String avatar;

        CacheUser(String nickname, String avatar) {
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }

    /**
     * 保存或更新用户信息
     */
    public static synchronized void save(String userId, String nickname, String avatar) {
        if (Apputils.isEmpty(userId)) return;
        CACHE.put(userId, new CacheUser(nickname, avatar));
        // With no application instance the entry stays in memory only.
        Context context = MyApp.getInstance();
        if (context != null) {
            // Nulls are stored as an empty string, so both keys read back null only for a user
            // that was never saved.
            SpSaveUtil.putString(context, KEY_NICKNAME + userId, nickname == null ? "" : nickname);
            SpSaveUtil.putString(context, KEY_AVATAR + userId, avatar == null ? "" : avatar);
        }
    }

    /**
     * 获取聊天用户，未缓存过时返回null
     */
    public static synchronized EaseUser getEaseUser(String userId) {
        if (Apputils.isEmpty(userId)) return null;
        CacheUser cacheUser = CACHE.get(userId);
        if (cacheUser == null) {
            Context context = MyApp.getInstance();
            if (context == null) return null;
            String nickname = SpSaveUtil.getString(context, KEY_NICKNAME + userId, null);
            String avatar = SpSaveUtil.getString(context, KEY_AVATAR + userId, null);
            if (nickname == null && avatar == null) return null;
            cacheUser = new CacheUser(nickname, avatar);
            CACHE.put(userId, cacheUser);
        }
        EaseUser easeUser = new EaseUser(userId);
        // An empty nickname falls back to the id: after save("u1", "", a), getEaseUser("u1") gives
        // nickname "u1".
        easeUser.setNickname(Apputils.isEmpty(cacheUser.nickname) ? userId : cacheUser.nickname);
        easeUser.setAvatar(cacheUser.avatar);
        return easeUser;
    }
}
