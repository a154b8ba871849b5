/*
 * Writes a message to logcat at info level, cutting anything longer than MAX_LENGTH characters
 * into consecutive pieces of at most that length.
 */
package com.melneren.myyxapp.utils;

import android.util.Log;

/**
 * 日志输出，logcat单条日志有长度限制，长内容分段输出
 */
public class LogUtils {
    private static final int MAX_LENGTH = 3000;

    public static void logContent(String tag, String msg) {
        if (msg == null) {
            msg = "null";
        }
        if (msg.length() <= MAX_LENGTH) {
            Log.i(tag, msg);
            return;
        }
        // For example, 7000 characters are logged as the pieces 0–3000, 3000–6000 and 6000–7000.
        int start = 0;
        while (start < msg.length()) {
            int end = Math.min(start + MAX_LENGTH, msg.length());
            Log.i(tag, msg.substring(start, end));
            start = end;
        }
    }
}
