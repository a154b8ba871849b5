/*
 * A confirmation screen after a service submission, from which every exit leads to MainActivity.
 * The title-bar back button, the back-home button and the hardware back key each open MainActivity
 * and finish this screen. The view-orders button also starts MyServiceOrderActivity after
 * MainActivity.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.view.KeyEvent;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.utils.Apputils;

public class ServiceSubmitSuccessActivity extends BaseTitleActivity {
    private TextView img_back_home;
    private TextView tv_look_service_order;

    @Override
    protected int getViewId() {
        return R.layout.activity_service_submit_success;
    }

    @Override
    protected void initView() {
        img_back_home = (TextView) findViewById(R.id.img_back_home);
        tv_look_service_order = (TextView) findViewById(R.id.tv_look_service_order);
    }

    @Override
    protected void click() {
        //返回和回到首页都直接跳转到主页
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The title-bar back button does not just close this screen; it opens MainActivity
                // like the home button does.
                Apputils.changeAct(ServiceSubmitSuccessActivity.this, MainActivity.class);
                finishSelf();
            }
        });
        img_back_home.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(ServiceSubmitSuccessActivity.this, MainActivity.class);
                finishSelf();
            }
        });
        tv_look_service_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(ServiceSubmitSuccessActivity.this, MainActivity.class);
                // The two screens start in this order, so the order list is the last one opened.
                Apputils.changeAct(ServiceSubmitSuccessActivity.this, MyServiceOrderActivity.class);
                finishSelf();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is handled like the buttons. Returning true consumes it, so the
        // default back handling is not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Apputils.changeAct(ServiceSubmitSuccessActivity.this, MainActivity.class);
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        // The title is left empty on purpose for this screen.
        return "";
    }
}
