/*
 * Shows a full-screen filter popup with two radio-style groups, source and handling status,
 * pre-checked from the caller's codes. showPop inflates the layout and sets the initial boxes. It
 * wires each pair so a click checks one and clears the other, then shows the window at the bottom.
 * On confirm it maps the boxes to serverType "0"/"1" and statusId "0"/"4", passes an empty middle
 * argument to screenData, and dismisses. A collected context makes showPop return the existing
 * popWindow field without showing anything.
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

public class ScreenVillageFixPop {
    /**
     * Weakly held so the popup does not keep the Activity alive.
     */
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;

    public ScreenVillageFixPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * type picks box_slef for "0" or box_village for "1", and deal picks "0" or "4". Both must be
     * non-null for equals. Other values leave that pair unchecked.
     */
    public PopupWindow showPop(String type, String from, String deal, ClickCallback clickCallback) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_village_fix, null, false);
            // Background taps close the popup without reporting anything.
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
            CheckBox box_slef = (CheckBox) popView.findViewById(R.id.box_slef);
            CheckBox box_village = (CheckBox) popView.findViewById(R.id.box_village);
            if (type.equals("0")) {
                box_slef.setChecked(true);
            } else if (type.equals("1")) {
                box_village.setChecked(true);
            }
            // Forces the clicked box checked after its own toggle and clears its partner, so the
            // pair behaves as a radio group.
            box_slef.setOnClickListener(view -> {
                box_slef.setChecked(true);
                box_village.setChecked(false);
            });
            box_village.setOnClickListener(view -> {
                box_slef.setChecked(false);
                box_village.setChecked(true);
            });

            CheckBox box_no_deal = (CheckBox) popView.findViewById(R.id.box_no_deal);//未处理
            CheckBox box_deal = (CheckBox) popView.findViewById(R.id.box_deal);//已处理
            if (deal.equals("0")) {
                box_no_deal.setChecked(true);
            } else if (deal.equals("4")) {
                box_deal.setChecked(true);
            }
            // Same radio behaviour for the status pair, written as anonymous classes.
            box_no_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    box_no_deal.setChecked(true);
                    box_deal.setChecked(false);
                }
            });
            box_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    box_no_deal.setChecked(false);
                    box_deal.setChecked(true);
                }
            });
            // With a null callback, confirm neither reports nor closes.
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Both codes stay "" when their pair has no checked box, for example after
                        // type "7" with no tap.
                        String statusId = "";
                        String serverType = "";
                        if (box_slef.isChecked()) {
                            serverType = "0";
                        } else if (box_village.isChecked()) {
                            serverType = "1";
                        }
                        if (box_no_deal.isChecked()) {
                            statusId = "0";
                        } else if (box_deal.isChecked()) {
                            statusId = "4";
                        }
                        // The nums slot of this callback has no matching group here, so it is
                        // always passed as "".
                        clickCallback.screenData(serverType, "", statusId);
                        dismissPop();
                    }
                }
            });
            // Full-screen window anchored at bottom centre; focus is disabled after construction,
            // and outside touches are enabled.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return popWindow;
    }

    /**
     * Requires that showPop has created a window since the last dismissal, since popWindow is
     * dereferenced directly.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * type carries serverType and statusId carries "0", "4" or "".
     */
    public interface ClickCallback {
        void screenData(String type, String nums, String statusId);
    }
}
