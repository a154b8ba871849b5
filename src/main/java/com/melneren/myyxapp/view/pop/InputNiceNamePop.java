/*
 * Shows a full-screen popup for entering a nickname and hands the trimmed text back through
 * ClikcCallback. showPop inflates the layout, wires the top area, cancel and confirm views, shows
 * the window and then dims the host Activity window to alpha 0.3. The dismiss listener set there
 * restores alpha 1.0, so dismissPop only has to close the window. The context is held weakly and
 * must be an Activity, because the dimming code casts it to read and write its window attributes.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * @Desc 编辑昵称弹框
 */
public class InputNiceNamePop {

    /**
     * Weak hold on the constructor's context so this object does not itself keep it reachable;
     * each method re-reads it and skips its work once it has been cleared.
     */
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;


    public InputNiceNamePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    private ClikcCallback clikcCallback;

    /**
     * Returns null and shows nothing when the context is already gone, since popWindow is only
     * assigned inside the null check.
     */
    public PopupWindow showPop(ClikcCallback callback) {
        this.clikcCallback = callback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_input_nicename_content, null, false);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            EditText et_sign = popView.findViewById(R.id.et_sign);

            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            TextView tv_true = popView.findViewById(R.id.tv_true);
            tv_true.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The text is trimmed before the check and again before delivery, so "  Tom "
                    // is delivered as "Tom", and input of only spaces gives the toast and leaves
                    // the popup open.
                    if (Apputils.isEmpty(et_sign.getText().toString().trim())) {
                        ToastUtils.showShort("请输入昵称内容");
                        return;
                    }
                    // The popup closes only inside this branch, after a non-null callback has
                    // received the text.
                    if (clikcCallback != null) {
                        clikcCallback.inputContentBack(et_sign.getText().toString().trim());
                        dismissPop();
                    }
                }
            });


            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            // The window is MATCH_PARENT in both directions, so it covers the whole screen
            // whatever the gravity and offsets.
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            //pop消失之后背景变亮
            popWindow.setOnDismissListener(()->{
                // dismissPop never touches alpha itself, so this listener is what undoes the
                // dimming whenever this window closes.
                backNormalPopBg();
            });

            showPopBlackBg(context);

        }
        return popWindow;
    }


    /**
     * @apiNote 弹出一个popwindow 的时候，背景变暗
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3F);
        }
    }

    /**
     * @apiNote pop消失时， 背景恢复正常
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    /**
     * Sets the alpha of the whole Activity window; 0.3 dims everything behind the popup and 1.0 is
     * fully opaque.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }


    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            // Drops the reference once dismissed; showPop builds a new PopupWindow on each call,
            // so the old one is not reused.
            popWindow = null;
        }
    }


    /**
     * 定义一个回调接口
     */
    public interface ClikcCallback {
        void inputContentBack(String content);
    }


}
