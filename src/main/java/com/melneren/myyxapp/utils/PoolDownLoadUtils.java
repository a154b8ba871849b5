/*
 * Downloads a file, normally an install package, on a single background thread with OkHttp and
 * reports progress, success or failure to an UpdateProgress callback on the main thread. Bytes go
 * to a .tmp file next to the target, which is renamed into place only after the whole body has
 * been written, so an interrupted download leaves the final name untouched. The executor has one
 * thread, so concurrent calls queue up and run one after another.
 */
package com.melneren.myyxapp.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 安装包下载：在线程池里用OkHttp下载到应用自己的外部文件目录(没有时用缓存目录)，进度和结果回调在主线程
 */
public class PoolDownLoadUtils {
    private static final String TAG = "测试APK下载";
    private static PoolDownLoadUtils instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private PoolDownLoadUtils() {
    }

    public static PoolDownLoadUtils getInstance() {
        if (instance == null) {
            synchronized (PoolDownLoadUtils.class) {
                if (instance == null) instance = new PoolDownLoadUtils();
            }
        }
        return instance;
    }

    public void downLoadApk(Context context, String fileName, String url, UpdateProgress updateProgress) {
        if (context == null || Apputils.isEmpty(url)) {
            // Input errors are also posted rather than called directly, so the callback always
            // runs on the main thread.
            mainHandler.post(() -> updateProgress.updateError("下载地址错误"));
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to the internal cache when external files storage is unavailable.
        if (dir == null) dir = context.getCacheDir();
        if (!dir.exists()) dir.mkdirs();
        final File apkFile = new File(dir, fileName);
        final File tempFile = new File(dir, fileName + ".tmp");

        executor.execute(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    mainHandler.post(() -> updateProgress.updateError("下载失败，请重试"));
                    return;
                }
                // contentLength is -1 when the server sends no length, and then no progress is
                // reported until completion posts 100.
                long total = body.contentLength();
                long current = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        current += len;
                        if (total > 0) {
                            // The percentage is computed in long before the cast, so large files
                            // cannot overflow: 3,500,000 of 10,000,000 bytes gives 35.
                            int progress = (int) (current * 100 / total);
                            // 进度有变化时才回调
                            if (progress != lastProgress) {
                                // With 8 KB reads, a 20 MB file takes about 2,560 reads, but at
                                // most 101 distinct percentages are posted.
                                lastProgress = progress;
                                mainHandler.post(() -> updateProgress.updatePro(progress));
                            }
                        }
                    }
                    fos.flush();
                }
                // An older file with the same name is removed first because renameTo can fail when
                // the target already exists.
                if (apkFile.exists()) apkFile.delete();
                if (!tempFile.renameTo(apkFile)) {
                    mainHandler.post(() -> updateProgress.updateError("下载失败，请重试"));
                    return;
                }
                final String path = apkFile.getAbsolutePath();
                mainHandler.post(() -> {
                    // 100 is posted before updateOk so the progress display completes even when
                    // the length was unknown.
                    updateProgress.updatePro(100);
                    updateProgress.updateOk(path);
                });
            } catch (Exception e) {
                LogUtils.logContent(TAG, "下载失败: " + e);
                // Any exception, including a connection drop mid-stream, removes the partial temp
                // file before reporting.
                tempFile.delete();
                mainHandler.post(() -> updateProgress.updateError("下载失败，请检查网络后重试"));
            }
        });
    }

    public interface UpdateProgress {
        void updatePro(int currentPro);

        void updateOk(String path);

        void updateError(String errorMsg);
    }
}
