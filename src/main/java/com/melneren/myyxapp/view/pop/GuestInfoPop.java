/*
 * Shows a full-screen popup anchored to the bottom of the screen with one guest's name, phone,
 * reason, car number and visit status, plus a field for entering a temperature. Either showPop
 * overload inflates the layout, binds the bean and wires the buttons, then dims the host window to
 * alpha 0.3. The window is restored to alpha 1.0 when the popup is dismissed. Tapping the confirm
 * button passes the trimmed field text to the stored ClickCallback and closes the popup. The
 * second overload also checks each edit of the temperature field through Apputils. The Context is
 * held weakly and must be an Activity for the dimming to work.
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
import com.melneren.myyxapp.entity.GetVisitInfoBean;
import com.melneren.myyxapp.entity.ViestListBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;

import java.lang.ref.WeakReference;

public class GuestInfoPop {

    private View popView;
    private PopupWindow popWindow;
    /**
     * Held weakly so the popup does not keep the Activity reachable; every method re-reads it and
     * skips its work once get() returns null.
     */
    private WeakReference<Context> weakReference;

    public GuestInfoPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }

        weakReference = new WeakReference<Context>(context);
    }

    public interface ClickCallback {
        void clickCallback(String temperature);
    }

    /**
     * Stored on the instance and read only when a button is tapped, so a later showPop call
     * replaces the callback used by any popup view built earlier.
     */
    private ClickCallback clickCallback;

    /**
     * If the Context has been collected, nothing is shown and the current popWindow field is
     * returned, which is null unless an earlier popup is still open.
     */
    public PopupWindow showPop(GetVisitInfoBean getVisitInfoBean, ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        if (weakReference != null) {
            Context context = weakReference.get();
            if (context != null) {
                popView = LayoutInflater.from(context).inflate(R.layout.pop_guest_info, null, false);

                TextView tv_name = (TextView) popView.findViewById(R.id.tv_name);
                TextView tv_phone = (TextView) popView.findViewById(R.id.tv_phone);
                TextView tv_reason = (TextView) popView.findViewById(R.id.tv_reason);
                TextView tv_car = (TextView) popView.findViewById(R.id.tv_car);
                TextView tv_state = (TextView) popView.findViewById(R.id.tv_state);

                tv_name.setText(getVisitInfoBean.guestName);
                tv_phone.setText(getVisitInfoBean.guestMobile);
                tv_reason.setText(getVisitInfoBean.reason);
                tv_car.setText(getVisitInfoBean.carNo);

                // Only status code 1 gives the visited label (已到访); every other code, such as 0 or
                // 2, shows the not-visited label (未到访).
                tv_state.setText(getVisitInfoBean.status.code == 1 ? "已到访" : "未到访");
                // The popup is MATCH_PARENT in both directions, so this top area takes the place
                // of an outside touch and closes the popup.
                popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        dismissPop();
                    }
                });
                popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        dismissPop();
                    }
                });
                EditText et_tem = popView.findViewById(R.id.et_tem);
                // The temperature text is read when the button is tapped, not when the popup is
                // built. The callback receives it trimmed, so "  36.5 " arrives as "36.5". With no
                // callback set, the tap neither reports nor closes the popup.
                popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (GuestInfoPop.this.clickCallback != null) {
                            GuestInfoPop.this.clickCallback.clickCallback(et_tem.getText().toString().trim());
                            dismissPop();
                        }
                    }
                });
                // The last argument makes the window focusable, which the EditText needs to
                // receive keyboard input.
                popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // Runs on every dismissal, including the back key, and not only on dismissPop, so
                // the dimmed background is always restored.
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popWindow = null;
                        backNormalPopBg();
                    }
                });
                popWindow.setFocusable(true);
                popWindow.setOutsideTouchable(true);
                popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                // Dimming is applied after showAtLocation, so it is skipped entirely when the
                // Context is gone.
                showPopBlackBg(context);
            }
        }
        return popWindow;
    }


    /**
     * Same flow as the overload above, for a list-row bean. It also attaches a text watcher to the
     * temperature field.
     */
    public PopupWindow showPop(ViestListBean.RowsBean getVisitInfoBean, ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        if (weakReference != null) {
            Context context = weakReference.get();
            if (context != null) {
                popView = LayoutInflater.from(context).inflate(R.layout.pop_guest_info, null, false);

                TextView tv_name = (TextView) popView.findViewById(R.id.tv_name);
                TextView tv_phone = (TextView) popView.findViewById(R.id.tv_phone);
                TextView tv_reason = (TextView) popView.findViewById(R.id.tv_reason);
                TextView tv_car = (TextView) popView.findViewById(R.id.tv_car);
                TextView tv_state = (TextView) popView.findViewById(R.id.tv_state);

                tv_name.setText(getVisitInfoBean.guestName);
                tv_phone.setText(getVisitInfoBean.guestMobile);
                tv_reason.setText(getVisitInfoBean.reason);
                tv_car.setText(getVisitInfoBean.carNo);

                tv_state.setText(getVisitInfoBean.status.code == 1 ? "已到访" : "未到访");
                popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        dismissPop();
                    }
                });
                popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        dismissPop();
                    }
                });
                EditText et_tem = popView.findViewById(R.id.et_tem);
                et_tem.addTextChangedListener(new TextWatcher() {
                    // Captures the field's text just before each change, so the Apputils check can
                    // compare the new text with the previous one.
                    private String leftTex = "";

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        leftTex = charSequence.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Each keystroke passes the new text, the field, the previous text, a hint
                        // message (请输入正确的体温, "enter a correct temperature") and 99 to
                        // Apputils.dealZtNumHasErrorOneDoll.
                        Apputils.dealZtNumHasErrorOneDoll(charSequence.toString(), et_tem, leftTex, "请输入正确的体温",99);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (GuestInfoPop.this.clickCallback != null) {
                            GuestInfoPop.this.clickCallback.clickCallback(et_tem.getText().toString().trim());
                            dismissPop();
                        }
                    }
                });
                popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popWindow = null;
                        backNormalPopBg();
                    }
                });
                popWindow.setFocusable(true);
                popWindow.setOutsideTouchable(true);
                popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                showPopBlackBg(context);
            }
        }
        return popWindow;
    }


    //显示pop背景
    public void showPopBlackBg(Context context) {
        // The parameter is only null-checked. The window that is actually dimmed comes from the
        // weak reference inside changePopBlackBg.
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }


    //恢复显示的pop背景
    public void backNormalPopBg() {
        if (weakReference != null) {
            Context context = weakReference.get();
            if (context != null) {
                // Precondition: the constructor's Context must be an Activity, otherwise this cast
                // throws.
                Activity activity = (Activity) context;
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                // 1.0 is fully opaque, undoing the 0.3 set by showPopBlackBg.
                layoutParams.alpha = 1.0f;
                activity.getWindow().setAttributes(layoutParams);
            }
        }
    }

    //修改pop背景透明度
    public void changePopBlackBg(float alpha) {
        if (weakReference != null) {
            Context context = weakReference.get();
            if (context != null) {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = alpha;
                activity.getWindow().setAttributes(layoutParams);
            }
        }
    }

    //关闭pop并恢复背景
    public void dismissPop() {
        // Clears the field and restores the background directly. The dismiss listener then repeats
        // the same two steps.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

}
