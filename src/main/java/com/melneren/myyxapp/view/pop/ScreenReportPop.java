/*
 * Shows a full-screen filter popup for reports with three radio-style groups: report type,
 * household role and handling status. showPop inflates the layout and pre-checks one box per group
 * from the passed codes. It wires each box so a click checks it and unchecks its siblings, then
 * shows the window at the bottom. On confirm, the checked boxes are mapped back to the same string
 * codes and handed to ClickCallback.screenData, and the popup is dismissed. The context is held
 * weakly, so if it has been collected showPop builds nothing and returns whatever popWindow
 * already holds.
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

public class ScreenReportPop {
    /**
     * Held weakly so this helper does not keep the Activity alive; it is read once at the start of
     * each showPop.
     */
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;
    private boolean isLc = true;

    /**
     * Only stores the context; nothing is inflated or shown until showPop.
     */
    public ScreenReportPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * type and host take "0", "1" or "2", and deal takes "0" or "4"; any other value leaves that
     * group unchecked. None may be null, because equals is called on each. A new view and window
     * are built on every call.
     */
    public PopupWindow showPop(String type, String host, String deal, ClickCallback clickCallback) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_report, null, false);
            // Tapping the top strip or the outer container closes the popup without calling back.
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
            CheckBox box_tupe_user = (CheckBox) popView.findViewById(R.id.box_tupe_user);//人口信息变更
            CheckBox box_tupe_recover = (CheckBox) popView.findViewById(R.id.box_tupe_recover);
            CheckBox box_tupe_other = (CheckBox) popView.findViewById(R.id.box_tupe_other);//其他上报类型
            // Initial selection: for example, type "1" checks only box_tupe_recover, and type "5"
            // checks nothing.
            if (type.equals("0")) {
                box_tupe_user.setChecked(true);
            } else if (type.equals("1")) {
                box_tupe_recover.setChecked(true);
            } else if (type.equals("2")) {
                box_tupe_other.setChecked(true);
            }
            // A CheckBox toggles itself on click, so this listener forces the clicked box back to
            // checked and clears the others. A group therefore acts like a radio group whose
            // selection cannot be emptied by tapping it again.
            box_tupe_user.setOnClickListener(view -> {
                box_tupe_user.setChecked(true);
                box_tupe_recover.setChecked(false);
                box_tupe_other.setChecked(false);
            });
            box_tupe_recover.setOnClickListener(view -> {
                box_tupe_user.setChecked(false);
                box_tupe_recover.setChecked(true);
                box_tupe_other.setChecked(false);
            });
            box_tupe_other.setOnClickListener(view -> {
                box_tupe_user.setChecked(false);
                box_tupe_recover.setChecked(false);
                box_tupe_other.setChecked(true);
            });
            CheckBox box_host = (CheckBox) popView.findViewById(R.id.box_host);//户主
            CheckBox bos_fam = (CheckBox) popView.findViewById(R.id.bos_fam);//家庭成员
            CheckBox box_zh = (CheckBox) popView.findViewById(R.id.box_zh);
            if (host.equals("0")) {
                box_host.setChecked(true);
            } else if (host.equals("1")) {
                bos_fam.setChecked(true);
            } else if (host.equals("2")) {
                box_zh.setChecked(true);
            }
            box_host.setOnClickListener(view -> {
                box_host.setChecked(true);
                bos_fam.setChecked(false);
                box_zh.setChecked(false);
            });
            bos_fam.setOnClickListener(view -> {
                box_host.setChecked(false);
                bos_fam.setChecked(true);
                box_zh.setChecked(false);
            });
            box_zh.setOnClickListener(view -> {
                box_host.setChecked(false);
                bos_fam.setChecked(false);
                box_zh.setChecked(true);
            });

            CheckBox box_no_deal = (CheckBox) popView.findViewById(R.id.box_no_deal);//未处理
            CheckBox box_deal = (CheckBox) popView.findViewById(R.id.box_deal);//已处理
            // Handling status uses "0" and "4", not "1", so the same codes come back out on
            // confirm.
            if (deal.equals("0")) {
                box_no_deal.setChecked(true);
            } else if (deal.equals("4")) {
                box_deal.setChecked(true);
            }
            box_no_deal.setOnClickListener(view -> {
                box_no_deal.setChecked(true);
                box_deal.setChecked(false);
            });
            box_deal.setOnClickListener(view -> {
                box_no_deal.setChecked(false);
                box_deal.setChecked(true);
            });
            // Confirm only acts when a callback was given; with null it neither reports nor
            // closes.
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Each code stays "" when its group has no checked box. For example, host
                        // "9" with no tap leaves nums empty.
                        String reportType = "";
                        if (box_tupe_user.isChecked()) {
                            reportType = "0";
                        } else if (box_tupe_recover.isChecked()) {
                            reportType = "1";
                        } else if (box_tupe_other.isChecked()) {
                            reportType = "2";
                        }
                        String nums = "";
                        if (box_host.isChecked()) {
                            nums = "0";
                        } else if (bos_fam.isChecked()) {
                            nums = "1";
                        } else if (box_zh.isChecked()) {
                            nums = "2";
                        }

                        String statusId = "";
                        if (box_no_deal.isChecked()) {
                            statusId = "0";
                        } else if (box_deal.isChecked()) {
                            statusId = "4";
                        }
                        // The callback runs before dismissPop, so the popup is still showing while
                        // the caller reacts.
                        clickCallback.screenData(reportType, nums, statusId);
                        dismissPop();
                    }
                }
            });
            // The window covers the whole screen and is shown at bottom centre with no offset;
            // focus is turned off right after construction, and outside touches are enabled.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return popWindow;
    }

    /**
     * Dereferences popWindow directly, so showPop must have created a window since the last
     * dismissal. The field is cleared only when the window was actually showing.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Receives the three chosen codes in the same encoding showPop accepts, so a caller can pass
     * them straight back on the next open.
     */
    public interface ClickCallback {
        void screenData(String type, String nums, String statusId);
    }
}
