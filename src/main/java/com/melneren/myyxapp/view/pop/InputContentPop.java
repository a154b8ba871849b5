/*
 * Shows a full-screen text-input dialog from pop_refouse, opens the soft keyboard on its EditText,
 * and passes the trimmed text to a ClikcCallback when submit is tapped. SoftKeyBoardListener moves
 * the bottom content_layout up while the keyboard is open and back down when it closes. The host
 * window is dimmed to alpha 0.3 when shown. dismissPop hides the keyboard and closes the window,
 * and the dismiss listener then restores alpha 1.0. The context must be an Activity, as it is cast
 * to one for the keyboard, listener and dimming calls.
 */
package com.melneren.myyxapp.view.pop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.SoftKeyBoardListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class InputContentPop {
    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;
    //带回调
    private ClikcCallback clikcCallback;
    /**
     * Kept as a field so dismissPop can hide the keyboard from the same view.
     */
    private EditText et_commtent;

    public InputContentPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(ClikcCallback clikcCallback) {
        //====================保存数据==========================
        this.clikcCallback = clikcCallback;

        //==================弹出框逻辑========================
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_refouse, null, false);

            View view = popView.findViewById(R.id.tv_bg_top);
            view.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            //底部总体
            LinearLayout content_layout = popView.findViewById(R.id.content_layout);
            //弹出键盘
            et_commtent = popView.findViewById(R.id.et_commtent);
            //延时弹出键盘
            et_commtent.postDelayed(() -> {
                if (popWindow != null) {
                    if (popWindow.isShowing()) {
                        Apputils.showSoftInputFromWindow((Activity) baseActivity, et_commtent);
                    }
                }
            }, 70);
            TextView tv_submit = popView.findViewById(R.id.tvv_submit);
            tv_submit.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Whitespace-only input counts as empty after trim, shows a toast and keeps
                    // the dialog open. Text is trimmed again when passed on, so "  late  " arrives
                    // as "late".
                    if (Apputils.isEmpty(et_commtent.getText().toString().trim())) {
                        ToastUtils.showShort("请填写拒绝原因");
                        return;
                    }
                    // With no callback the submit tap does nothing and the dialog stays open;
                    // dismissal happens only after the callback returns.
                    if (clikcCallback != null) {
                        clikcCallback.commtent(et_commtent.getText().toString().trim());
                        dismissPop();
                    }
                }
            });
            // Registered against the Activity on each showPop. When the keyboard shows,
            // content_layout slides up by 20 dp, converted with DensityUtil.dip2px, over 200 ms;
            // when it hides, the layout slides back to translationY 0.
            SoftKeyBoardListener.setListener((Activity) baseActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    //显示软键盘时，回调
                    //整体上移
                    float top = DensityUtil.dip2px(baseActivity, 20);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(content_layout, "translationY", -top);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.playTogether(animator);
                    animatorSet.start();
                }

                @Override
                public void keyBoardHide(int height) {
                    //隐藏软键盘时，回调
                    //整体下移
                    ObjectAnimator animator = ObjectAnimator.ofFloat(content_layout, "translationY", 0);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.playTogether(animator);
                    animatorSet.start();
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Must stay true, since a non-focusable PopupWindow cannot give its EditText keyboard
            // input.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //回调
            popWindow.setOnDismissListener(() -> {
                //恢复背景色
                backNormalPopBg();
            });
            showPopBlackBg(baseActivity);
        }
        return popWindow;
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

    /**
     * Hides the keyboard first, while the EditText is still attached. Requires a window from
     * showPop; clearing the field makes the next showPop build a new one.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            if (et_commtent != null) {
                Apputils.hideKeyboard(weakReference.get(), et_commtent);
            }
            popWindow.dismiss();
            popWindow = null;
        }
    }

    //================================================自定义回调=================================================
    public interface ClikcCallback {
        void commtent(String content);
    }

}
