/*
 * Compresses a bitmap to JPEG in memory, lowering the quality until it fits a size cap, then
 * writes it to an upload folder in the cache directory for later upload.
 */
package com.melneren.myyxapp.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩保存，用于上传前生成临时文件
 */
public class BitmapUtils {
    /*上传图片的大小上限(KB)，超过时逐步降低质量*/
    private static final int MAX_SIZE_KB = 500;

    /**
     * 把bitmap压缩为jpg保存到缓存目录下的upload目录，文件名为name.jpg。bitmap为空或保存失败时返回null
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) return null;
        // The external cache is preferred, and the internal cache directory is used when the
        // external one is unavailable.
        File baseDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(baseDir, "upload");
        if (!dir.exists()) dir.mkdirs();
        String fileName = Apputils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
        File file = new File(dir, fileName + ".jpg");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality starts at 90 and drops by 10 while the output is over the cap, stopping at 30
        // even if still too large. For example, 700 KB at quality 90 is redone at 80.
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 30) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            baos.writeTo(fos);
            fos.flush();
            return file;
        } catch (IOException e) {
            LogUtils.logContent("BitmapUtils", "saveBitmapToFile: " + e);
            return null;
        }
    }
}
