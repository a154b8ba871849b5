/*
 * Modal loading dialog whose layout is built in code: a rounded, translucent dark panel holding a
 * rotating icon above a message. The activity, message and icon are fixed in the constructor.
 * onCreate builds the views, show starts an endless one-second rotation after the window appears,
 * and dismiss stops the rotation. show does nothing once the activity is finishing, and dismiss
 * only stops the animation once the activity is destroyed.
 */
package com.melneren.myyxapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载中对话框：旋转的图标加提示文字，布局在代码里创建
 */
public class LoadingDialog extends Dialog {
    private final Activity activity;
    private final String msg;
    private final int iconRes;
    private ImageView imgLoad;

    public LoadingDialog(Activity activity, String msg, int iconRes) {
        super(activity);
        this.activity = activity;
        this.msg = msg;
        this.iconRes = iconRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the dialog, but setCancelable is left at its default, so
        // the back key still can.
        setCanceledOnTouchOutside(false);

        int padding = DensityUtil.dip2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Horizontal padding is twice the vertical padding, which gives 32dp on the sides and 16dp
        // at the top and bottom.
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        layout.setMinimumWidth(DensityUtil.dip2px(activity, 110));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(DensityUtil.dip2px(activity, 8));
        layout.setBackground(bg);

        imgLoad = new ImageView(activity);
        int iconSize = DensityUtil.dip2px(activity, 36);
        imgLoad.setImageResource(iconRes);
        layout.addView(imgLoad, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView tvMsg = new TextView(activity);
        tvMsg.setText(msg);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTextSize(14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dip2px(activity, 10);
        layout.addView(tvMsg, lp);

        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // The window's own background is made transparent so that only the rounded panel
            // shows, and the dim behind the dialog is lowered to 0.2.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    @Override
    public void show() {
        // 页面已关闭时不再显示，避免窗口泄漏
        if (activity == null || activity.isFinishing()) return;
        super.show();
        // imgLoad is created in onCreate, which runs during the first super.show(), so it already
        // exists when this check runs.
        if (imgLoad != null) {
            // The pivot sits at half of the view's own width and height so the icon spins about
            // its centre. The linear interpolator keeps the speed even across each repeat.
            RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            imgLoad.startAnimation(rotate);
        }
    }

    @Override
    public void dismiss() {
        if (imgLoad != null) imgLoad.clearAnimation();
        // 页面已销毁后再关闭会抛出异常
        if (activity != null && activity.isDestroyed()) return;
        super.dismiss();
    }
}
