// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
// The real client talks to a chat server that can't be reached here; this one keeps everything
// in memory (see EMChatManager) and accepts any non-empty user name and password.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

/** Entry point of the chat client: login state plus the chat and group managers. */
public class EMClient {
    private static final String TAG = "EMClient";
    private static volatile EMClient instance;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;
    private volatile boolean debugMode;
    private Context context;
    private EMOptions options = new EMOptions();

    private EMClient() {
    }

    public static EMClient getInstance() {
        if (instance == null) {
            synchronized (EMClient.class) {
                if (instance == null) {
                    instance = new EMClient();
                }
            }
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (options != null) {
            this.options = options;
        }
    }

    public boolean isSdkInited() { return context != null; }

    public Context getContext() { return context; }

    public EMOptions getOptions() { return options; }

    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }

    /**
     * Logs in. Empty names or passwords fail (101/102); logging in again as the current user fails
     * with 200 (already logged in); another user replaces the current one. Callbacks run on the
     * calling thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.trim().isEmpty()) {
            if (callback != null) callback.onError(EMError.INVALID_USER_NAME, "Invalid user name");
            return;
        }
        if (password == null || password.isEmpty()) {
            if (callback != null) callback.onError(EMError.INVALID_PASSWORD, "Invalid password");
            return;
        }
        if (username.equals(currentUser)) {
            if (callback != null) callback.onError(EMError.USER_ALREADY_LOGIN, "The user is already logged in");
            return;
        }
        currentUser = username;
        chatManager.dropAnonymous();
        if (debugMode) {
            Log.d(TAG, "logged in as " + username);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Logs out; the user's conversations stay in memory for the next login. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        String was = currentUser;
        currentUser = null;
        if (debugMode) {
            Log.d(TAG, "logged out " + was);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public int logout(boolean unbindToken) {
        logout(unbindToken, null);
        return EMError.EM_NO_ERROR;
    }

    public String getCurrentUser() { return currentUser; }

    public boolean isLoggedInBefore() { return currentUser != null; }

    public boolean isConnected() { return currentUser != null; }

    public EMChatManager chatManager() { return chatManager; }

    public EMGroupManager groupManager() { return groupManager; }
}
