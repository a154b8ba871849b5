/*
 * Shows toasts through one shared Toast created with the application instance, reusing it so
 * repeated calls update its text instead of stacking new toasts. show creates the Toast on first
 * use; later calls change its duration and text.
 */
package com.melneren.myyxapp.utils;

import android.widget.Toast;

import com.melneren.myyxapp.MyApp;

/**
 * 自定义toast 避免重复点击造成toast多次跳出
 */
public class ToastUtils {

    protected static Toast toast;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showShort(String msg) {
        if (msg == null || msg.equals("")) return;
        show(msg, Toast.LENGTH_SHORT);
    }

    private static void show(String msg, int long_short) {
        if (toast == null) {
            toast = Toast.makeText(MyApp.getInstance(), msg, long_short);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            toast.setDuration(long_short);
            // A repeat of the last text set is shown again only if the gap since the previous call
            // exceeds the duration value passed in.
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > long_short) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        oneTime = twoTime;
    }

}
