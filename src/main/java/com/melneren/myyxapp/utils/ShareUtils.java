/*
 * Saves the bitmap as a PNG under the cache directory, turns the file into a FileProvider content
 * URI and opens the system chooser with an ACTION_SEND intent. A null argument or a write error
 * shows a toast and returns before anything is shared.
 */
package com.melneren.myyxapp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享图片。没有接入微信SDK，通过系统分享面板发送图片，由用户选择微信好友或朋友圈
 */
public class ShareUtils {

    /**
     * @param isFriend true为分享给好友，false为分享到朋友圈(只影响面板标题)
     */
    public static void shareToWx(Bitmap bitmap, Activity activity, boolean isFriend) {
        if (bitmap == null || activity == null) {
            ToastUtils.showShort("分享失败，请重试");
            return;
        }
        File dir = new File(activity.getCacheDir(), "share");
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        // The file name carries the current time in milliseconds, so each share writes its own
        // file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            LogUtils.logContent("ShareUtils", "shareToWx: " + e);
            ToastUtils.showShort("分享失败，请重试");
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, "com.melneren.myyxapp.fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Setting the URI as ClipData as well lets FLAG_GRANT_READ_URI_PERMISSION give the app
        // picked in the chooser read access to it.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, isFriend ? "分享给好友" : "分享到朋友圈"));
    }
}
