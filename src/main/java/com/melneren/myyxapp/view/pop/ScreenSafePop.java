/*
 * Shows a full-screen popup with two mutually exclusive status boxes and reports the choice as a
 * status code. showPop inflates the layout and wires the boxes as a radio pair. On confirm it
 * dismisses first, then passes "0", "4" or "" to ClickCallback.screenData. No initial state is
 * passed in, so every open starts with both boxes unchecked.
 */
package com.melneren.myyxapp.view.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class ScreenSafePop {
    /**
     * Weak hold so the popup does not pin the Activity; checked for null in showPop.
     */
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;

    public ScreenSafePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * When the context has been collected, nothing is inflated and the current popWindow field is
     * returned.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_safe, null, false);
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                        dismissPop();
                }
            });
            popView.findViewById(R.id.ll_bg).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                        dismissPop();
                }
            });
            CheckBox checkbox_no = (CheckBox) popView.findViewById(R.id.checkbox_no);
            CheckBox checkbox_ok = (CheckBox) popView.findViewById(R.id.checkbox_ok);
            // Clicking one box forces it checked and clears the other, so at most one is ever
            // checked and a tap cannot uncheck the chosen one.
            checkbox_no.setOnClickListener(view -> {
                checkbox_no.setChecked(true);
                checkbox_ok.setChecked(false);
            });
            checkbox_ok.setOnClickListener(view -> {
                checkbox_ok.setChecked(true);
                checkbox_no.setChecked(false);
            });
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Dismisses before reading the boxes; the lambdas still hold the CheckBox
                    // objects, so their checked state is still readable.
                    if (clickCallback != null) {
                        dismissPop();
                        // Stays "" when neither box was tapped during this open.
                        String statusId = "";
                        if (checkbox_no.isChecked()) {
                            statusId = "0";
                        } else if (checkbox_ok.isChecked()) {
                            statusId = "4";
                        }
                        clickCallback.screenData(statusId);
                    }
                }
            });
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return popWindow;
    }

    /**
     * Needs a non-null popWindow, meaning showPop has run since the last dismissal, because it is
     * dereferenced without a check.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Receives "0", "4" or "".
     */
    public interface ClickCallback {
        void screenData(String statusValue);
    }
}
