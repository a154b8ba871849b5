// Stand-in for the UMVerify one-tap login SDK's auth-page click listener, written for this app
// from its callers (a lambda (code, context, jsonObj) in utils/autologin/BaseUIConfig).
package com.umeng.umverify.listener;

import android.content.Context;

/** Told when a control on the one-tap auth page is clicked: a code and a JSON detail. */
public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
