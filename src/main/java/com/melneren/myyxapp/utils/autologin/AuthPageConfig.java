/*
 * Contract for configuring an auth page, resuming it, and releasing it when the activity is
 * destroyed.
 */
package com.melneren.myyxapp.utils.autologin;

public interface AuthPageConfig {
    void configAuthPage();
    void release();//可选参数, 释放页面，activity销毁的时候需要调用此方法

    void onResume();
}
