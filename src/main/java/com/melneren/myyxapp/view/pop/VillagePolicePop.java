/*
 * Shows a full-screen bottom popup with one police officer's picture, name, code, phone and
 * address taken from a PolicesBean. showPop fills the views, loads the picture through GlideUtils
 * and dims the activity window to alpha 0.3; dismissPop closes the popup and restores the alpha to
 * 1. Clicking tv_line passes the officer's number to Apputils.callPhone and leaves the popup open.
 * There is no result callback; the Context is held weakly and must be an Activity.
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
import com.melneren.myyxapp.entity.VillageDetailsBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.RoundImageView;

import java.lang.ref.WeakReference;

/**
 * 社区民警信息的弹窗
 */
public class VillagePolicePop {
    /**
     * Weak so the popup does not keep the Activity alive; the show, dim and restore methods skip
     * their work once it has been cleared.
     */
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;

    public VillagePolicePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * policesBean must not be null, because its fields are read directly; each value is shown as
     * given.
     */
    public PopupWindow showPop(VillageDetailsBean.OptionsBean.PolicesBean policesBean) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_village_police, null, false);
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.img_close).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            RoundImageView img_pic = popView.findViewById(R.id.img_pic);
            img_pic.setRoundPx(20);
            // The picture is loaded into img_pic only after setRoundPx(20) has been applied to it.
            GlideUtils.glideThreadBg(context, policesBean.pic, img_pic);
            TextView tv_name = popView.findViewById(R.id.tv_name);
            tv_name.setText(policesBean.name);
            TextView tv_code = popView.findViewById(R.id.tv_code);
            tv_code.setText(policesBean.id);
            TextView tv_phone = popView.findViewById(R.id.tv_phone);
            tv_phone.setText(policesBean.tel);
            TextView tv_address = popView.findViewById(R.id.tv_address);
            tv_address.setText(policesBean.addr);
            TextView tv_line = popView.findViewById(R.id.tv_line);
            tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Uses the context captured when showPop ran and casts it to Activity; the
                    // popup is not dismissed after this call.
                    Apputils.callPhone(((Activity) context), policesBean.tel);
                }
            });
            // -1 is MATCH_PARENT for width and height; the focusable true passed here is turned
            // off on the next line.
            popWindow = new PopupWindow(popView, -1, -1, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
        }

        // Null if the context was gone before any window had been created.
        return popWindow;
    }

    /**
     * 弹窗 的黑色背景
     */
    public void showPopBlackBg(Context context) {
        // The argument only gates the call; the dimming reads the weakly held context.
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
            // Applies to the whole activity window, so 0.3 darkens everything behind the popup and
            // 1 undoes it.
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }


    /**
     * 取消弹窗
     */
    public void dismissPop() {
        // Expects popWindow from showPop; the order is dismiss, drop the reference, then restore
        // the alpha.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

}
