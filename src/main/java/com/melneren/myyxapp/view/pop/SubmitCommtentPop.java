/*
 * Shows a full-screen comment input popup and hands the trimmed text to ClikcCallback.commtent.
 * showPop inflates the layout, opens the soft keyboard 70 ms after the window appears, and moves
 * content_layout up while the keyboard is shown and back when it hides. Submitting with blank text
 * shows a toast and keeps the popup open. Unlike its neighbours, this popup restores the activity
 * alpha from a dismiss listener, so every way of closing it undims the screen, and dismissPop
 * hides the keyboard before closing.
 */
package com.melneren.myyxapp.view.pop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.SoftKeyBoardListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 *评论框的弹窗
 */
public class SubmitCommtentPop {
    /**
     * Weak so the popup does not keep the Activity alive; it must be an Activity, since it is cast
     * for the keyboard, the listener and the window alpha.
     */
    private WeakReference<Context> weakReference;
    private ClikcCallback clikcCallback;
    private PopupWindow popWindow;
    private View popView;
    private EditText et_commtent;

    public SubmitCommtentPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }


    public PopupWindow showPop(ClikcCallback clikcCallback) {
        this.clikcCallback = clikcCallback;
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_comment_input, null, false);
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            LinearLayout content_layout = popView.findViewById(R.id.content_layout);
            // Kept in a field so dismissPop can hide the keyboard for this same EditText.
            et_commtent = popView.findViewById(R.id.et_commtent);
            //显示软件盘
            et_commtent.postDelayed(() -> {
                // popWindow is still null when this runnable is posted and is assigned further
                // down; after 70 ms the window normally exists, and if it was dismissed in the
                // meantime the keyboard is not shown.
                if (popWindow != null && popWindow.isShowing()) {
                    //在指定的位置(editView)弹出软件盘
                    Apputils.showSoftInputFromWindow((Activity) baseActivity, et_commtent);
                }
            },70);

            popView.findViewById(R.id.tvv_submit).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Text is trimmed before the check, so input of only spaces counts as empty
                    // and the popup stays open.
                    if (Apputils.isEmpty(et_commtent.getText().toString().trim())) {
                        ToastUtils.showShort("请添加评论内容");
                        return;
                    }
                    // Without a callback the text is neither delivered nor cleared and the popup
                    // stays open.
                    if (clikcCallback != null) {
                        clikcCallback.commtent(et_commtent.getText().toString().trim());
                        dismissPop();
                    }
                }
            });

            SoftKeyBoardListener.setListener((Activity) baseActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    // Both animations go to absolute translationY targets, the negative of
                    // DensityUtil.dip2px for 20 and then 0, so repeated keyboard show events do
                    // not add up.
                    ObjectAnimator animator_two =
                            ObjectAnimator.ofFloat(content_layout, "translationY", -DensityUtil.dip2px(baseActivity, 20));

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.playTogether(animator_two);
                    animatorSet.start();
                }

                @Override
                public void keyBoardHide(int height) {
                    ObjectAnimator animator_two =
                            ObjectAnimator.ofFloat(content_layout, "translationY", 0f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.playTogether(animator_two);
                    animatorSet.start();
                }
            });
            // -1 is MATCH_PARENT for width and height, so the popup covers the whole screen.
            popWindow = new PopupWindow(popView, -1, -1, true);
            // Focusable stays true here, unlike the other bottom pops, so the EditText can take
            // keyboard input.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Restoring the alpha here covers every dismissal path, including outside touches and
            // dismissPop.
            popWindow.setOnDismissListener(() -> {
                backNormalPopBg();
            });
            // Dimming runs after the window is shown, lowering the activity window to alpha 0.3.
            showPopBlackBg(baseActivity);
        }

        return popWindow;
    }

    /**
     * 弹窗 的黑色背景
     */
    public void showPopBlackBg(Context context) {
        // The argument only gates the call; changePopBlackBg reads the weakly held context itself.
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 恢复正常的pop背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }


    /**
     * 改变pop背景的颜色
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }


    /**
     * 取消弹窗
     */
    public void dismissPop() {
        // Expects popWindow to have been set by showPop.
        if (popWindow.isShowing()) {
            if (et_commtent!=null){
                // The keyboard is hidden first, while et_commtent is still on screen.
                Apputils.hideKeyboard(weakReference.get(),et_commtent);
            }

            // dismiss() fires the listener set in showPop, which calls backNormalPopBg, so the
            // alpha is not restored here.
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Receives the trimmed, non-empty comment text.
     */
    public interface ClikcCallback {

        void commtent(String commtent);
    }
}
