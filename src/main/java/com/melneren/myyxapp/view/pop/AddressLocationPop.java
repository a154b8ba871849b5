/*
 * Shows a full-screen popup offering up to two choices and reports 1 or 2 through
 * ClickCallback.location. showPop reveals and wires the tv_gd and tv_bd rows only when gd or bd is
 * true, wires the background and cancel taps to close, shows the window and dims the host activity
 * to alpha 0.8. In this class alpha goes back to 1 only inside dismissPop, since no dismiss
 * listener is set. The context is held weakly and must be an Activity.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneren.myyxapp.R;

import java.lang.ref.WeakReference;

public class AddressLocationPop {
    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;// 上下文

    private ClickCallback clickCallback; //点击事件


    public AddressLocationPop(Context mContext) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Held weakly, so once the context is collected showPop shows nothing and returns the
        // popWindow field as it was.
        weakReference = new WeakReference<>(mContext);
    }

    /**
     * gd and bd are independent; passing both false shows a popup with only the background and
     * cancel taps wired.
     */
    public PopupWindow showPop(ClickCallback listClick, boolean gd, boolean bd) {
        clickCallback = listClick;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.layout_pop_location, null, false);
            // The row and its divider are made visible and clickable only when the flag is set; a
            // tap reports its code and closes only when a callback is present.
            if (gd) {
                TextView tv_gd_line = popView.findViewById(R.id.tv_gd_line);
                TextView tv_gd = popView.findViewById(R.id.tv_gd);
                tv_gd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickCallback != null) {
                            clickCallback.location(1);
                            dismissPop();
                        }
                    }
                });
                tv_gd.setVisibility(View.VISIBLE);
                tv_gd_line.setVisibility(View.VISIBLE);
            }
            if (bd) {
                TextView tv_bd_line = popView.findViewById(R.id.tv_bd_line);
                TextView tv_bd = popView.findViewById(R.id.tv_bd);
                tv_bd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickCallback != null) {
                            clickCallback.location(2);
                            dismissPop();
                        }
                    }
                });
                tv_bd.setVisibility(View.VISIBLE);
                tv_bd_line.setVisibility(View.VISIBLE);
            }

            //popWindow的背景TextView
            TextView tv_bg = popView.findViewById(R.id.tv_bg);
            //取消textView
            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);



            // Background and cancel close without reporting a choice; with a null callback these
            // taps do nothing.
            tv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickCallback != null) {
                        dismissPop();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (clickCallback != null) {
                        dismissPop();
                    }
                }
            });
            // setFocusable(false) overrides the true passed to the constructor, and outside
            // touches are off, so the popup takes no key focus and closes through the listeners
            // above calling dismissPop.
            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                    .MATCH_PARENT, true);
            popWindow.setFocusable(false);//焦点为关闭
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Alpha 0.8 dims the activity less than the 0.3 used by the other popups here.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * Only the argument is null-checked; the window actually dimmed comes from weakReference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.8f);
        }
    }

    /**
     * Casts the held context to Activity, so a non-Activity context throws ClassCastException.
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
     * setAttributes is what applies the new alpha to the host window; changing lp alone is not
     * enough.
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
     * Order: dismiss, clear the field, then restore alpha; backNormalPopBg reads only
     * weakReference, so clearing popWindow first does not affect it. Needs a window created by
     * showPop.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * location receives 1 from the tv_gd row and 2 from the tv_bd row.
     */
    public interface ClickCallback {
        void location(int type);//1.高德，2百度

    }
}
