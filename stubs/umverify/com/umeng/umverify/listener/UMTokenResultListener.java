// Stand-in for the UMVerify one-tap login SDK's token listener (com.umeng.umverify.listener),
// written for this app from its callers.
package com.umeng.umverify.listener;

/** Receives the result JSON of a token request (see UMTokenRet). */
public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
