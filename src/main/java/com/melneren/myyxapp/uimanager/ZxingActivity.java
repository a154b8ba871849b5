/*
 * Runs a QR scan screen on top of CaptureActivity and returns the first code found to the caller.
 * A code comes either from the live camera analyzer or from a gallery image decoded on a worker
 * thread. Both paths end in backZxingContent, which sets result code 1 with the text under ZXING
 * and finishes. Opening the gallery first needs storage permissions through EasyPermissions.
 * @AfterPermissionGranted reruns checkExternalStoragePermissions once they are granted.
 */
package com.melneren.myyxapp.uimanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.zxing.Result;
import com.jaeger.library.StatusBarUtil;
import com.king.zxing.config.CameraConfig;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.util.CodeUtils;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 扫码页面
 */
public class ZxingActivity extends CaptureActivity implements EasyPermissions.PermissionCallbacks {

    private ImageView img_back;
    private TextView tv_xc, tv_content;
    public static final String NEED_XC = "need_xc";
    public static final String ZXING_CONTENT = "zxing_content";
    public static final String PAGE_TYPE = "page_type";
    public static final String ZXING = "zxing";
    private String pageType = "";
    /**
     * onStart runs again each time the page returns to the foreground, for example after the
     * gallery, so this flag keeps setup and startCamera to the first call.
     */
    private boolean hasInit = false;
    /**
     * Stays true unless the intent has NEED_XC; without that key the gallery button keeps its
     * layout visibility.
     */
    private boolean need_native_pic = true;

    public static final int RC_READ_PHOTO = 1;
    public static final int REQUEST_CODE_PHOTO = 2;

    @Override
    protected void onStart() {
        super.onStart();
        if (hasInit) {
            return;
        }
        hasInit = true;
        img_back = findViewById(R.id.img_back);
        tv_xc = findViewById(R.id.tv_xc);
        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(getIntent().getStringExtra(ZXING_CONTENT));
        // Assumes the intent carries extras, since getExtras() is dereferenced directly here and
        // for PAGE_TYPE.
        if (getIntent().getExtras().containsKey(NEED_XC)) {
            need_native_pic = getIntent().getExtras().getBoolean(NEED_XC);
            tv_xc.setVisibility(need_native_pic ? View.VISIBLE : View.GONE);
        }
        pageType = getIntent().getExtras().getString(PAGE_TYPE);
        initClick();
        initZxing();
    }

    private void initClick() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finish();
            }
        });
        tv_xc.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                checkExternalStoragePermissions();
            }
        });
    }

    private void initZxing() {
        DecodeConfig config = new DecodeConfig();
        // Only QR hints are used, and decoding is limited to a centered area 0.8 of the frame size
        // with no offsets.
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);

        // Beep, vibration and zoom gestures are off; 45 and 100 lux are the dark and bright
        // thresholds the library uses for the flashlight view bound from the parent's
        // ivFlashlight.
        getCameraScan()
                .setPlayBeep(false)
                .setVibrate(false)
                .setCameraConfig(new CameraConfig())
                .setNeedAutoZoom(false)//智能缩放
                .setNeedTouchZoom(false)//双指或滑动缩放
                .setDarkLightLux(45)
                .setBrightLightLux(100)
                .bindFlashlightView(ivFlashlight)
                //设置分析器
                .setAnalyzer(new MultiFormatAnalyzer(config))
                .setAnalyzeImage(true)
                .startCamera();
    }

    @Override
    public int getLayoutId() {
        // The status bar light mode is set here as a side effect, because the parent calls this
        // method to get the layout.
        StatusBarUtil.setLightMode(this);
        return R.layout.activity_zxing;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results are ignored, leaving the camera scan running.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                parseNativePic(data);
            }
        }
    }

    private void parseNativePic(Intent data) {
        try {
            // The bitmap is loaded on the calling thread, but decoding runs on a new thread so the
            // UI is not blocked. Load failures are only logged.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(ZxingActivity.this.getContentResolver(), data.getData());
            new Thread(() -> {
                String text = CodeUtils.parseCode(bitmap);
                ZxingActivity.this.runOnUiThread(() -> {
                    // Decoding can finish after the user leaves, so the result is dropped once the
                    // activity is finishing or destroyed.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    backZxingContent(text);
                });
            }).start();
        } catch (Exception e) {
            Log.e("parsePhoto: ", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Analysis stops before the result is returned, so only one frame's code reaches
        // backZxingContent.
        getCameraScan().setAnalyzeImage(false);
        backZxingContent(result.getText());
        // Returning true tells CaptureActivity that the result is handled here.
        return true;
    }

    /**
     * 把扫到的码返回出去
     */
    private void backZxingContent(String code) {
        Intent intent = new Intent();
        intent.putExtra(ZXING, code);
        // Result code is 1, not RESULT_OK (-1), so callers must check for 1 to read ZXING.
        setResult(1, intent);
        finish();
    }

    /**
     * 判断读写权限
     */
    @AfterPermissionGranted(RC_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // Both read and write storage must be held before the gallery opens; if either is missing,
        // both are requested with the rationale text.
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Apputils.startPhotoCode(this, REQUEST_CODE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "访问相册需要用到读写权限", RC_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what lets it call the callbacks below and rerun the
        // annotated method after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only shows a toast; the camera scan keeps running.
        Toast.makeText(this, "您已拒绝访问相册的相关权限", Toast.LENGTH_SHORT).show();
    }
}
