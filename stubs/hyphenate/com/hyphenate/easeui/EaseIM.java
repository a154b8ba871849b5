// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

/** UI kit entry point: starts the chat client and holds the user profile provider. */
public class EaseIM {
    private static volatile EaseIM instance;

    private Context context;
    private EaseUserProfileProvider userProvider;

    private EaseIM() {
    }

    public static EaseIM getInstance() {
        if (instance == null) {
            synchronized (EaseIM.class) {
                if (instance == null) {
                    instance = new EaseIM();
                }
            }
        }
        return instance;
    }

    /** Starts the chat client; false when no context is given. */
    public synchronized boolean init(Context context, EMOptions options) {
        if (context == null) {
            return false;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMClient.getInstance().init(this.context, options == null ? new EMOptions() : options);
        return true;
    }

    public Context getContext() { return context; }

    public EaseIM setUserProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
        return this;
    }

    public EaseUserProfileProvider getUserProvider() { return userProvider; }

    /** The provider's profile for a user, or null when there is no provider or it knows nothing. */
    public EaseUser getUser(String username) {
        EaseUserProfileProvider p = userProvider;
        if (p == null || username == null) {
            return null;
        }
        try {
            return p.getUser(username);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
