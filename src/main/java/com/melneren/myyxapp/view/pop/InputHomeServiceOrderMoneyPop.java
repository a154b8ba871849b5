/*
 * Shows a full-screen amount-entry dialog from pop_input_service_order_money and returns the typed
 * amount as a trimmed string through ClikcCallback.inputContentBack. A TextWatcher passes every
 * edit, along with the text from just before it, to Apputils.dealZtNumHasErrorOneDoll. Confirm
 * rejects empty input and input ending in a dot, while the backdrop view and cancel close without
 * a result. The host window is dimmed to 0.3 while shown and restored by the dismiss listener,
 * which requires the context to be an Activity.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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

public class InputHomeServiceOrderMoneyPop {
    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;

    //带回调
    private ClikcCallback clikcCallback;

    public InputHomeServiceOrderMoneyPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }


    public PopupWindow showPop(ClikcCallback clikcCallback) {
        //保存回调
        this.clikcCallback = clikcCallback;

        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_input_service_order_money, null, false);
            View view = popView.findViewById(R.id.tv_bg_top);
            view.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            //输入金额
            EditText et_all_money = popView.findViewById(R.id.et_all_money);
            // beforeTextChanged saves the pre-edit text into leftTex, so onTextChanged can hand
            // the helper both the new text and the previous one, together with the field, a
            // message and 99999. leftTex belongs to this watcher instance and starts empty.
            et_all_money.addTextChangedListener(new TextWatcher() {
                private String leftTex = "";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    leftTex = charSequence.toString();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Apputils.dealZtNumHasErrorOneDoll(charSequence.toString(), et_all_money, leftTex, "请输入正确的金额", 99999);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            View tv_cancel = popView.findViewById(R.id.tv_cancel);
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
                    // Checks run in order on the trimmed text. Empty input shows one toast, and a
                    // trailing dot such as "120." shows another. Input such as "120.5" goes on to
                    // the callback unchanged as a string.
                    if (Apputils.isEmpty(et_all_money.getText().toString().trim())) {
                        ToastUtils.showShort("请填写报价金额");
                        return;
                    }
                    if (et_all_money.getText().toString().trim().endsWith(".")) {
                        ToastUtils.showShort("请填写正确的报价金额");
                        return;
                    }
                    // Without a callback nothing is sent and the dialog stays open.
                    if (clikcCallback != null) {
                        clikcCallback.inputContentBack(et_all_money.getText().toString().trim());
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // True so the EditText can receive keyboard input.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //回调
            popWindow.setOnDismissListener(() -> {
                //恢复背景色
                backNormalPopBg();
            });
            showPopBlackBg(context);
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
     * Does not touch the alpha itself, because dismiss() fires the listener set in showPop, which
     * restores it. Requires a window from showPop; clearing the field makes the next showPop build
     * a new one.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    //================================================自定义回调=================================================
    public interface ClikcCallback {
        void inputContentBack(String content);
    }
}
