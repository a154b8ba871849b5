/*
 * Shows a full-screen update dialog built from a CheckUpdateBean, with the version, scrollable
 * release notes, an update button and a cancel button that is hidden when the update is forced.
 * Tapping update asks XXPermissions for the two external storage permissions. It then has
 * PoolDownLoadUtils fetch the APK, posting each progress value to the progress row through the
 * handler, and launches the package installer once a path ending in .apk comes back. The
 * isDownLoading flag is shared between the button and the download callbacks. While the dialog is
 * up, the host window alpha is lowered to 0.3, and dismissal restores it to 1.0.
 */
package com.melneren.myyxapp.view.pop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.CheckUpdateBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.LogUtils;
import com.melneren.myyxapp.utils.PoolDownLoadUtils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class HomeUpdatePop {
    /**
     * Held weakly so the dialog does not keep the host alive; each method re-reads it and skips
     * its work when the referent is gone. The referent must be an Activity, because
     * backNormalPopBg and changePopBlackBg cast it to one.
     */
    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that created this
     * object; the progress and error callbacks use it to change views and the flag there.
     */
    private Handler handler;
    private ClickCallback clickCallback;
    //当前apk是否强制更新
    private boolean isForceUpdate = false;
    //是否正在下载新的ak
    private boolean isDownLoading = false;

    public HomeUpdatePop(Context context, boolean isForceUpdate) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Only an initial value: showPop overwrites it with the bean's force field before any
        // handler reads it.
        this.isForceUpdate = isForceUpdate;
        weakReference = new WeakReference<>(context);
        handler = new Handler();
    }

    public PopupWindow showPop(CheckUpdateBean checkUpdateBean, ClickCallback clickCallback) {
        //回调
        this.clickCallback = clickCallback;

        // When the context has already been collected, nothing is inflated or shown and the
        // current popWindow field is returned, which is null on a first call.
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_update_home, null, false);
            String version = checkUpdateBean.version;
            String content = checkUpdateBean.description;
            isForceUpdate = checkUpdateBean.force;
            String downLoadUrl = checkUpdateBean.download;

            LinearLayout rl_load_apk = popView.findViewById(R.id.rl_load_apk);
            ProgressBar progress_current = popView.findViewById(R.id.progress_current);
            TextView tv_current_jd = popView.findViewById(R.id.tv_current_jd);

            TextView tv_version = popView.findViewById(R.id.version);
            tv_version.setText(version);

            TextView tv_content = popView.findViewById(R.id.content);
            tv_content.setMovementMethod(new ScrollingMovementMethod());
            tv_content.setText(content);

            TextView tv_update = popView.findViewById(R.id.start);
            tv_update.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Set true when both permissions are granted and the download starts, and
                    // cleared on success or error, so repeated taps during a download only show a
                    // toast.
                    if (isDownLoading) {
                        ToastUtils.showShort("正在下载更新中,请稍等");
                        return;
                    }
                    if (!TextUtils.isEmpty(downLoadUrl)) {
                        updateApk(downLoadUrl, rl_load_apk, progress_current, tv_current_jd);
                    }
                }
            });
            //取消
            Button btn_cancel = popView.findViewById(R.id.cancel);
            // With a forced update the cancel button is gone and the rl_bg handler below refuses
            // to dismiss, so neither way of closing is offered.
            btn_cancel.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
            btn_cancel.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            RelativeLayout rl_bg = popView.findViewById(R.id.rl_bg);
            rl_bg.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    //可取消
                    if (!isForceUpdate) {
                        dismissPop();
                    }
                }
            });
            // MATCH_PARENT in both directions makes rl_bg the full-screen backdrop. The
            // constructor's focusable true is overridden by setFocusable(false) before showing,
            // and outside touches are off, so closing goes only through the handlers above.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //回调
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //恢复背景色
                    backNormalPopBg();
                }
            });
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * 更新Apk
     */
    private void updateApk(String downUrl, LinearLayout rl_load_apk, ProgressBar progress_current, TextView tv_current_jd) {
        // The download begins only in onGranted and only when all is true, meaning both storage
        // permissions were granted; a partial grant just shows a toast.
        XXPermissions.with(weakReference.get())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            isDownLoading = true;
                            PoolDownLoadUtils.getInstance().downLoadApk(weakReference.get(),
                                    "xy_app.apk", downUrl, new PoolDownLoadUtils.UpdateProgress() {

                                        @Override
                                        public void updatePro(int currentPro) {
                                            LogUtils.logContent("测试APK下载", "当前进度: " + currentPro);
                                            // The view changes are posted to the handler's Looper
                                            // rather than run on the callback's thread. The
                                            // progress row becomes visible on the first update,
                                            // and a value of 42 shows as 42%.
                                            handler.post(() -> {
                                                rl_load_apk.setVisibility(View.VISIBLE);
                                                progress_current.setProgress(currentPro);
                                                tv_current_jd.setText(currentPro + "%");
                                            });
                                        }

                                        @Override
                                        public void updateOk(String path) {
                                            isDownLoading = false;
                                            //下载完成监听拿到路径
                                            LogUtils.logContent("测试APK下载", "下载完成监听拿到路径=" + path);
                                            File apkFile = new File(path);
                                            if (!apkFile.getPath().endsWith(".apk")) {
                                                return;
                                            } else {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                //判断版本大于等于7.0
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    Uri contentUri = FileProvider.getUriForFile(weakReference.get(), "com.melneren.myyxapp.fileProvider", apkFile);
                                                    // 授予临时权限
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    // 设置Uri和类型
                                                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                } else {
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                                }

                                                weakReference.get().startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void updateError(String errorMsg) {
                                            // Both the flag reset and the toast run on the
                                            // handler's thread, so a tap after an error can start
                                            // a fresh download.
                                            handler.post(() -> {
                                                isDownLoading = false;
                                                ToastUtils.showShort(errorMsg);
                                            });
                                        }
                                    });
                        } else {
                            ToastUtils.showShort("您拒绝了应用权限，更新功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when a permission is permanently denied; then the app's
                        // permission settings page is opened so the user can grant it by hand,
                        // otherwise only a toast is shown.
                        if (never) {
                            //被永久拒绝授权，请手动授予权限
                            ToastUtils.showShort("被永久拒绝授权，请手动授予权限~");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(weakReference.get(), permissions);
                        } else {
                            ToastUtils.showShort("获取权限失败~");
                        }
                    }
                });
    }

    /**
     * 显示pop背景
     *
     * @param context
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 消除pop背景
     */
    public void backNormalPopBg() {
        // Runs both from the dismiss listener and from dismissPop; setting alpha 1.0 a second time
        // changes nothing.
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lps = ((Activity) context).getWindow()
                    .getAttributes();
            lps.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(lps);
        }
    }

    /**
     * 改变背景透明度
     *
     * @param alpha
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lps = ((Activity) context).getWindow()
                    .getAttributes();
            lps.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lps);
        }
    }

    public void dismissPop() {
        // Requires showPop to have created a window. dismiss() also fires the dismiss listener, so
        // the alpha is restored there and again below; clearing the field makes the next showPop
        // build a new window.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    //====================================================================自定义回调==============================================================

    public interface ClickCallback {
        void toInstall(String downLoadUrl);
    }
}
