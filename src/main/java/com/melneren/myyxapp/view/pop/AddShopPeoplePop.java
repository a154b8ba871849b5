/*
 * Shows a full-screen popup that collects a staff name and an 11-character mobile number and hands
 * both to a ClikcCallback. showPop inflates the layout, wires the background, cancel and confirm
 * taps, shows the window and then dims the host activity to alpha 0.3, and the dismiss listener
 * sets alpha back to 1. The context is held only weakly and must be an Activity for the dimming
 * calls. dismissPop reads popWindow, so showPop must have created a window first.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class AddShopPeoplePop {
    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;// 上下文

    private ClikcCallback clikcCallback; //点击事件


    public AddShopPeoplePop(Context mContext) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Held weakly, so the popup does not keep the context from being collected; once it is
        // gone, showPop builds nothing.
        weakReference = new WeakReference<>(mContext);
    }

    /**
     * Returns the new window, or the popWindow field unchanged when the context has been collected
     * (null if no window was ever made). Each call inflates a fresh view and replaces popView and
     * popWindow.
     */
    public PopupWindow showPop(ClikcCallback clikcCallback) {
        this.clikcCallback = clikcCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_input_shop_people, null, false);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            EditText et_name = popView.findViewById(R.id.et_name);
            EditText et_mobile = popView.findViewById(R.id.et_mobile);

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
                    // Checks run in order and stop at the first failure, each with a toast: empty
                    // name, empty mobile, then a mobile whose trimmed length is not 11; e.g. "
                    // 1380013800 " trims to 10 characters and fails the last check.
                    if (Apputils.isEmpty(et_name.getText().toString().trim())) {
                        ToastUtils.showShort("请填写员工姓名");
                    } else if (Apputils.isEmpty(et_mobile.getText().toString().trim())) {
                        ToastUtils.showShort("请填写员工手机号码");
                    } else if (et_mobile.getText().toString().trim().length() != 11) {
                        ToastUtils.showShort("请填写正确的员工手机号码");
                    } else {
                        // Both values are passed trimmed. The popup closes here only when a
                        // callback is set; without one, a valid confirm leaves it open.
                        if (clikcCallback != null) {
                            clikcCallback.inputContentBack(et_name.getText().toString().trim(), et_mobile.getText().toString().trim());
                            dismissPop();
                        }

                    }
                }
            });


            // Full-screen and focusable so the two EditText fields can take keyboard input; since
            // the window fills the screen, a tap to close goes through tv_bg_top.
            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                    .MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);//设置点击空白处可以关闭popwindow展示
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            //对pop回退事件的处理
            popWindow.setOnDismissListener(() -> backNormalPopBg());
            // Dimming is applied after the window is shown; the dismiss listener registered just
            // above undoes it on any dismiss.
            showPopBlackBg(context);


        }
        return popWindow;
    }

    /**
     * Dims by setting the host window's alpha to 0.3; the context argument is only null-checked,
     * while the window itself comes from weakReference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Sets window alpha back to 1. The held context is cast to Activity, so a non-Activity context
     * throws ClassCastException here.
     */
    public void backNormalPopBg() {
        Context activity = weakReference.get();
        if (activity != null) {
            WindowManager.LayoutParams lp = ((Activity) activity).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) activity).getWindow().setAttributes(lp);
        }
    }

    /**
     * Writes the given alpha, from 0 to 1, into the held Activity window's attributes; editing lp
     * alone is not enough, setAttributes applies it.
     */
    public void changePopBlackBg(float transparent) {
        Context activity = weakReference.get();
        if (activity != null) {
            WindowManager.LayoutParams lp = ((Activity) activity).getWindow().getAttributes();
            lp.alpha = transparent;
            ((Activity) activity).getWindow().setAttributes(lp);
        }
    }


    /**
     * dismiss() fires the dismiss listener, which restores alpha, before popWindow is cleared.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();//关闭pop
            popWindow = null;
        }
    }

    /**
     * Receives the trimmed name and mobile only after all three checks pass.
     */
    public interface ClikcCallback {
        void inputContentBack(String name, String mobile);
    }
}
