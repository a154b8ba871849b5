/*
 * Scans QR codes from the camera or from a gallery image. The decoded text is mapped to an API
 * type by ZxingPathMatchHttp and handled by ZxingDealAPi, whose callbacks decide what happens
 * next: show an error and resume scanning, show a message and close, open a recovery-order detail,
 * or open the current village's recovery orders. Camera analysis pauses as soon as a result
 * arrives, and resumes on error or whenever the screen resumes. Views, listeners and the scanner
 * are set up only on the first onStart. Gallery images are decoded on a worker thread, and the
 * result is posted back to the UI thread.
 */
package com.melneren.myyxapp.uiuser.village.zxing;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melneren.myyxapp.http.pclass.ZxingDealAPi;
import com.melneren.myyxapp.http.pclass.ZxingPathMatchHttp;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.village.VillageFragment;
import com.melneren.myyxapp.uiuser.village.recovergrabge.MyRecoverOrderActivity;
import com.melneren.myyxapp.uiuser.village.recovergrabge.TrueRecoverInfoActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeZxingActivity extends CaptureActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView img_back;
    private LinearLayout ll_select_pic;
    private LinearLayout ll_line_manager;
    /**
     * A single handler is reused for every scan result, from both camera and gallery.
     */
    private ZxingDealAPi zxingDealAPi = new ZxingDealAPi();
    @Override
    public int getLayoutId() {
        // Sets a light status bar as a side effect of supplying the layout id.
        StatusBarUtil.setLightMode(this);
        return R.layout.activity_zxing_add_village;
    }
    /**
     * Makes later onStart calls, such as after returning from another screen, skip setup, so
     * listeners and the camera are bound once.
     */
    private boolean hasInit = false;
    @Override
    protected void onStart() {
        super.onStart();
        if(hasInit) return;
        hasInit = true;
        img_back = findViewById(R.id.img_back);
        ll_select_pic = findViewById(R.id.ll_select_pic);
        ll_line_manager = findViewById(R.id.ll_line_manager);
        initClick();
        initZxing();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Turns analysis back on after every resume, such as on returning from the gallery or a
        // detail screen; any exception is swallowed.
        try {
            getCameraScan().setAnalyzeImage(true);
        }catch (Exception e){}

    }

    private void initClick() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finish();
            }
        });
        ll_select_pic.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                checkExternalStoragePermissions();
            }
        });
        ll_line_manager.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.lineManager();
            }
        });
    }

    private void initZxing() {
        // Only QR codes are decoded, and only inside a centred frame with a 0.8 area ratio and no
        // offset, not across the whole preview.
        DecodeConfig config = new DecodeConfig();
        config.setHints (DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);
        // No beep, vibration or zoom; light readings at the 45 and 100 lux thresholds drive the
        // flashlight view bound from the base activity.
        getCameraScan()
                .setPlayBeep(false)//是否播放扫描成功后的“哔哔”声
                .setVibrate(false)//是否震动
                .setCameraConfig(new CameraConfig())
                .setNeedAutoZoom(false)
                .setNeedTouchZoom(false)
                .setDarkLightLux(45f)
                .setBrightLightLux(100f)
                .bindFlashlightView(ivFlashlight)
                .setAnalyzer(new MultiFormatAnalyzer(config))
                .setAnalyzeImage(true)//继续分析
                .startCamera();
    }
    @Override
    public boolean onScanResultCallback(Result result) {
        // 停止分析
        getCameraScan().setAnalyzeImage(false);
        // Analysis stays off until dealZxingError or onResume turns it back on, so one code is not
        // handled repeatedly.
        dealZxing(ZxingPathMatchHttp.getZxingApiPath(result.getText()));
        // 返回true，拦截结果的处理
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only successful gallery picks that return data are decoded.
        if(resultCode == -1 && data != null && requestCode == REQUEST_CODE_PHOTO){
            //解析相册选取的图片
            parseNativePic(data);
        }
    }
    /**
     * Request code for the storage permission; REQUEST_CODE_PHOTO is the request code for the
     * gallery pick.
     */
    public static final int RC_READ_PHOTO = 0X01;
    public static final int REQUEST_CODE_PHOTO = 0x02;

    private void parseNativePic(Intent data) {
        try {
            // The bitmap is loaded on the calling thread and only decoding runs on the worker; a
            // failure while loading is logged and nothing else happens.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(HomeZxingActivity.this.getContentResolver(), data.getData());
            Thread thread = new Thread(() -> {
                String result = CodeUtils.parseCode(bitmap);
                runOnUiThread(() -> {
                    // The screen may have closed before decoding finishes, in which case the
                    // result is dropped.
                    if (!isFinishing() && !isDestroyed()) {
                        dealZxing(ZxingPathMatchHttp.getZxingApiPath(result));
                    }
                });
            });
            thread.start();

        } catch (Exception e) {
            Log.e("parsePhoto: ", e.toString());
            e.printStackTrace();
        }
    }
    private void dealZxing(ZxingPathMatchHttp.ApiTypeBean apiTypeBean) {
        zxingDealAPi.dealUserAppZxing(apiTypeBean, new ZxingDealAPi.ZxingDealCallback() {
            @Override
            public void dealZxingError(String errMsg) {
                ToastUtils.showShort(errMsg);
                // Resumes camera analysis so the user can try another code.
                getCameraScan().setAnalyzeImage(true);
            }

            @Override
            public void dealZxingOk(String msg) {
                //扫描成功！
                ToastUtils.showShort(msg);
                finish();
            }

            @Override
            public void dealExchangePurchase(String orderNum) {}
            @Override
            public void dealRecoverGrabgeInfo(String orderNum) {
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_NUM",orderNum);
                // Opens the recovery detail with the order number under "ORDER_NUM" and leaves
                // this scanner open underneath.
                Apputils.changeAct(bundle,HomeZxingActivity.this, TrueRecoverInfoActivity.class);
            }
            @Override
            public void goMyRecoverGrabge() {
                // Needs a current village from VillageFragment; without one it only shows a toast,
                // and analysis stays paused.
                if(!Apputils.isEmpty(VillageFragment.getCurrentVillageId())){
                    Bundle bundle = new Bundle();
                    bundle.putString("villageId",  VillageFragment.getCurrentVillageId());
                    Apputils.changeAct(bundle,HomeZxingActivity.this, MyRecoverOrderActivity.class);
                    finish();
                }else {
                    ToastUtils.showShort("您尚未加入小区，暂不能扫描分拣员的分拣二维码");
                }
            }
            @Override
            public void dealVisitZxing(String code) {}
        });
    }

    @AfterPermissionGranted(RC_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // Only storage permissions are requested, since this path reads an image from the gallery
        // and does not take a photo.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Apputils.startPhotoCode(this, REQUEST_CODE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "访问相册需要用到读写权限", RC_READ_PHOTO, perms);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "您已拒绝访问相册的相关权限", Toast.LENGTH_SHORT).show();
    }
}
