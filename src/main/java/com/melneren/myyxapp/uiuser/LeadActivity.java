/*
 * Shows a launch screen and, after 1.5 seconds, opens MainActivity when UserUtils reports a stored
 * login, or LoginHomeActivity otherwise. It then finishes itself. onCreate makes the status bar
 * transparent and asks ImHelper to refresh chat groups before it schedules goHome on mHandler. A
 * second handler calls goHome 300 ms after showXyPromissPop posts to it. jumPermiss checks the
 * storage permission.
 */
package com.melneren.myyxapp.uiuser;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jaeger.library.StatusBarUtil;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.uiuser.login.LoginHomeActivity;
import com.melneren.myyxapp.utils.im.ImHelper;

import pub.devrel.easypermissions.EasyPermissions;

public class LeadActivity extends AppCompatActivity {
    private boolean hasWinFocus = false;

    private int APP_PERMISSION = 1;
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_lead);
        ImHelper.getInstance().refreshChatGroup(false);
        // If the activity is destroyed within these 1.5 seconds, onDestroy removes this pending
        // call, so no next screen is opened.
        mHandler.postDelayed(() -> goHome(), 1500);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void goHome() {
        if (UserUtils.hasLogin(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginHomeActivity.class);
            startActivity(intent);
        }
        // Finishing here takes the launch screen off the back stack, so pressing back from the
        // next screen does not return to it.
        finish();
    }

    /**
     * Returns true when the permission is granted, or when ConfigSpUtils has stored an earlier
     * refusal. Otherwise it starts the system request with request code 1 and returns false.
     */
    private boolean jumPermiss() {
        boolean hasPermiss = EasyPermissions.hasPermissions(this, permissions);
        if (hasPermiss) {
            return true;
        } else {
            if (ConfigSpUtils.hasRefousePermiss(this))
                return true;
            else
                ActivityCompat.requestPermissions(this, permissions, APP_PERMISSION);
        }
        return false;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            goHome();
            super.handleMessage(msg);
        }
    };

    private void showXyPromissPop() {
        handler.sendEmptyMessageDelayed(0, 300);
    }

    private void xyPromissNoOnePop() {
    }

    private void xyPromissNoTwoPop() {
    }
}
