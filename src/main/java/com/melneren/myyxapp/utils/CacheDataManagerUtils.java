/*
 * Measures and clears the app's internal cache directory, plus its external cache directory when
 * external storage is mounted, and shows the total as a formatted size in a TextView. Sizes are
 * summed recursively over files. Clearing deletes everything inside each directory but keeps the
 * directories themselves. The size is then recomputed, so the label shows what is left.
 */
package com.melneren.myyxapp.utils;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清除：内部缓存目录和外部缓存目录
 */
public class CacheDataManagerUtils {

    /**
     * 显示当前缓存大小
     */
    public static void showCacheContent(TextView tvCache, Activity activity) {
        tvCache.setText(getTotalCacheSize(activity));
    }

    /**
     * 清除缓存后显示清除后的大小
     */
    public static void showClearCacheContent(TextView tvCache, Activity activity) {
        clearAllCache(activity);
        tvCache.setText(getTotalCacheSize(activity));
        ToastUtils.showShort("清除成功");
    }

    private static String getTotalCacheSize(Activity activity) {
        // The external cache is counted only when storage is mounted, which matches the
        // directories that clearAllCache empties.
        long cacheSize = getFolderSize(activity.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(activity.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    private static void clearAllCache(Activity activity) {
        deleteDirChildren(activity.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirChildren(activity.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的内容，保留目录本身
     */
    private static void deleteDirChildren(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete removes a directory only when it is
            // empty.
            if (child.isDirectory()) {
                deleteDirChildren(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing entry adds 0, and so does a directory whose listFiles returns null.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children == null) return 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 格式化单位，如 0K、12.5KB、3.2MB
     */
    private static String getFormatSize(double size) {
        // Each tier divides by 1024 and rounds half-up to two places. For example, 1536000 bytes
        // is 1500 KB, which gives 1.46484375 MB and prints 1.46MB. Anything under 1024 bytes
        // prints 0K.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
