/*
 * Shows a full-screen popup that offers three ways to join: zxingAdd, mapAdd and otherJoin. It
 * dims the host Activity's window to alpha 0.3 while the popup is shown and restores alpha 1.0 in
 * dismissPop. Tapping an option calls the matching ClickCallback method and then dismisses the
 * popup; the top background area and the cancel button only dismiss it. The context must be an
 * Activity, because both alpha methods cast it.
 */
package com.melneren.myyxapp.view.pop.joinvillage;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class SelectVillageJoinTypePop {

    private PopupWindow popWindow;
    private View popView;

    private ClickCallback clickCallback;
    private WeakReference<Context> weakReference;

    public SelectVillageJoinTypePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference(context);
    }

    public PopupWindow showPop(ClickCallback callback) {
        // The listeners read this field when a tap happens, not the callback argument; when it is
        // null, option taps neither notify anything nor close the popup.
        clickCallback = callback;
        Context mContext = weakReference.get();
        if (mContext != null) {
            popView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_join_type, null, false);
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

            popView.findViewById(R.id.ll_zxing_add).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.zxingAdd();
                        dismissPop();
                    }
                }
            });
            popView.findViewById(R.id.ll_map_add).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.mapAdd();
                        dismissPop();
                    }
                }
            });
            popView.findViewById(R.id.ll_out_village).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.otherJoin();
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the Activity window only after the popup has been shown, and only when the
            // context is still alive.
            showPopBlackBg(mContext);
        }
        return popWindow;
    }

    /**
     * The argument is only checked for null; the alpha change itself goes through the weakly held
     * context.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
                changePopBlackBg(0.3f);
        }
    }

    /**
     * 设置了阴影背景的弹窗背景还原透明度
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Sets the alpha of the whole Activity window, where 1.0 is fully opaque; this is why the
     * popup's dimming affects the screen behind it.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }

public interface ClickCallback{
    void zxingAdd();
    void mapAdd();
    void otherJoin();
}

    /**
     * Restores the window alpha only on this path and only while the popup is showing; the field
     * is null afterwards, so showPop must run again before the next dismissal.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

}
