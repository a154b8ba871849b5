/*
 * Shows a full-screen popup for picking male or female and returns the choice as an int through
 * ClikcCallback. showPop stores the starting value in sexValue and marks the matching image; each
 * image tap then overwrites sexValue and swaps both images, and confirm forwards sexValue only if
 * it is not 0. The host Activity window is dimmed to alpha 0.3 on show and reset to 1.0 by the
 * dismiss listener, so the context must be an Activity.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * @Desc 编辑性别弹框
 */
public class InputSexPop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    //0未选择性别，1男，2女
    private int sexValue=0;

    public InputSexPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    private ClikcCallback clikcCallback;

    /**
     * sex seeds the selection: 2, for example, marks the female image and confirm can be pressed
     * straight away, while 0 leaves both images as the layout draws them and requires a tap first.
     */
    public PopupWindow showPop(ClikcCallback callback,int sex) {
        this.sexValue=sex;
        this.clikcCallback = callback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_input_sex_content, null, false);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });


            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            ImageView img_man = popView.findViewById(R.id.img_man);
            ImageView img_women = popView.findViewById(R.id.img_women);
            // Only the selected image is set here and the other keeps the layout's default
            // drawable, so values other than 1 or 2 change neither image.
            if(sexValue==1){
                img_man.setImageResource(R.mipmap.img_man_select);
            }else if(sexValue==2){
                img_women.setImageResource(R.mipmap.img_women_select);
            }
            // Plain click listeners, so every tap updates the choice; tapping male after starting
            // with 2 sets sexValue to 1 and swaps the female image back to its unselected
            // drawable.
            img_man.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexValue=1;
                    img_man.setImageResource(R.mipmap.img_man_select);
                    img_women.setImageResource(R.mipmap.img_women_no_select);
                }
            });
            img_women.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexValue=2;
                    img_women.setImageResource(R.mipmap.img_women_select);
                    img_man.setImageResource(R.mipmap.img_man_no_select);
                }
            });


            TextView tv_true = popView.findViewById(R.id.tv_true);
            tv_true.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Any nonzero value passes this check and is delivered unchanged.
                    if (sexValue==0) {
                        ToastUtils.showShort("请选择性别");
                        return;
                    }
                    // As in the nickname popup, closing happens only after a non-null callback has
                    // received the value.
                    if (clikcCallback != null) {
                        clikcCallback.inputContentBack(sexValue);
                        dismissPop();
                    }
                }
            });


            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            //pop消失之后背景变亮
            popWindow.setOnDismissListener(()->{
                // Restores the Activity window's alpha to 1.0 whenever this window is dismissed.
                backNormalPopBg();
            });

            showPopBlackBg(context);

        }
        return popWindow;
    }


    /**
     * @apiNote 弹出一个popwindow 的时候，背景变暗
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3F);
        }
    }

    /**
     * @apiNote pop消失时， 背景恢复正常
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    /**
     * Writes alpha into the Activity window's layout parameters; showPopBlackBg passes 0.3.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }


    /**
     * Dismissal fires the listener set in showPop, which undoes the dimming.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    /**
     * 定义一个回调接口
     */
    public interface ClikcCallback {
        void inputContentBack(int sex);
    }


}
