/*
 * Debounces clicks with a single process-wide timestamp shared by every caller, so a click on any
 * view within 500 ms of the last accepted click counts as fast.
 */
package com.melneren.myyxapp.utils;

/**
 * 防止重复点击：两次点击间隔小于MIN_CLICK_DELAY_TIME时视为快速点击
 */
public class FastClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean isFast = curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        // 只有有效点击才更新时间，连续快点不会一直被拦截
        if (!isFast) {
            lastClickTime = curClickTime;
        }
        return isFast;
    }
}
