/*
 * Edits the police officer shown for a village: a photo, name, phone, badge number and office
 * address. On start it loads the village details and fills the fields from the first police entry,
 * if there is one. Tapping the photo first checks storage and camera permissions, then opens a
 * popup to choose camera or gallery. Activity results chain through request codes 160 (gallery) or
 * 161 (camera), then 162 (crop). The cropped bitmap is written to a file and uploaded, and the
 * returned URL goes into leftPicUrl and the image view. Save checks that all five values are
 * present, PUTs them to the village setting endpoint and closes the screen on success.
 */
package com.melneren.myyxapp.uimanager.property.police;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.UpPicBean;
import com.melneren.myyxapp.entity.VillageDetailsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.BitmapUtils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.PhotoUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.ShowPicPop;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 小区民警信息管理
 */
public class PoliceManagerActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView img_up_pic;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_address;
    private TextView tv_save;
    public String villageId="";
    private PopupWindow popShowPic;//显示图片
    /**
     * popShowPic and showPicPop are created together in selectPicPop and cleared together on back
     * press.
     */
    private ShowPicPop showPicPop;//显示头像选择弹窗
    /**
     * Set in takePic before the camera starts, and read again when result 161 arrives.
     */
    private Uri imageUri1;//相机头像
    private Uri cropImageUri;
    public static final int WRITE_READ_PHOTO = 1;
    /**
     * Empty until a stored photo loads or an upload succeeds. Save refuses to run while it is
     * empty.
     */
    public String leftPicUrl = "";

    @Override
    protected int getViewId() {
        return R.layout.activity_police_manager;
    }

    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        img_up_pic = findViewById(R.id.img_up_pic);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_address = findViewById(R.id.et_address);
        tv_save = findViewById(R.id.tv_save);
        getPoliceInfo();
    }

    @Override
    protected void click() {
        img_up_pic.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                checkExternalStoragePermissions();
            }
        });
        tv_save.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The checks run in order photo, name, phone, badge number, address. Only the
                // first missing value is reported.
                if (Apputils.isEmpty(leftPicUrl)) {
                    ToastUtils.showShort("请上传民警照片");
                    return;
                }
                if (Apputils.isEmpty(et_name.getText().toString().trim())) {
                    ToastUtils.showShort("请输入民警姓名");
                    return;
                }

                if (Apputils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入民警联系号码");
                    return;
                }

                if (Apputils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtils.showShort("请输入警号");
                    return;
                }

                if (Apputils.isEmpty(et_address.getText().toString().trim())) {
                    ToastUtils.showShort("请输入民警办公地址");
                    return;
                }
                savePoliceInfo();
            }
        });
    }

    /**
     * 是否处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the picture popup is showing, back only closes the popup and the activity
            // stays open.
            if (showPicPop != null && popShowPic != null && popShowPic.isShowing()) {//相册弹窗消失
                showPicPop.dismissPop();
                // Both references are cleared so the next press falls through to normal back
                // handling. selectPicPop sets them again.
                popShowPic = null;
                showPicPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera, is ignored.
        if (resultCode == RESULT_OK) {
            // Computed before the switch because the 160 and 161 branches crop into this Uri and
            // the 162 branch reads from it.
            cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            switch (requestCode) {
                case 160://选择图片来源
                    if (PhotoUtils.hasSdcard()) {
                        Uri uri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            File file1 = new File(uri.getPath());
                            uri = FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider", file1);
                        }
                        // The crop is 480 by 480 and reports back with code 162.
                        PhotoUtils.cropImageUri(this, uri, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                case 161://拍照自动裁剪
                    // The camera wrote its photo to imageUri1, so that file is cropped directly.
                    PhotoUtils.cropImageUri(this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                case 162:
                    //保存缩略图到本地
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    // The cropped bitmap becomes a local file, and upPic deletes that file after
                    // the upload either succeeds or fails.
                    File file = BitmapUtils.saveBitmapToFile(this, bitmap, Apputils.getNetTimeC());
                    upPic(file);
                    break;
            }
        }
    }

    /*显示图片选择框*/
    private void selectPicPop() {
        // Refreshed before every popup, so the TakePic file fields read later in takePic and
        // onActivityResult are current.
        PhotoUtils.TakePic.refreshUrl();
        showPicPop = new ShowPicPop(this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {

            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // Below API 24 a plain file Uri is passed to the camera. From 24 on, a
                    // FileProvider Uri is passed, using the same authority as the gallery branch.
                    if (Build.VERSION.SDK_INT < 24) {
                        imageUri1 = Uri.fromFile(fileUri);
                        PhotoUtils.takePicture(PoliceManagerActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), true);
                    } else {
                        imageUri1 = FileProvider.getUriForFile(PoliceManagerActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                        PhotoUtils.takePicture(PoliceManagerActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), false);
                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }
            }

            @Override
            public void nativePic() {
                PhotoUtils.openPic(PoliceManagerActivity.this, 160);
            }
        });
    }

    /**
     * check the storage permissions
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // All three permissions must be held. Otherwise they are requested, and after a grant the
        // annotation re-runs this method, which then opens the popup.
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicPop();
        } else {
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call the granted or denied callbacks and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        //同意访问
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showToast("您已拒绝访问相册的相关权限");
    }

    /**
     * 保存
     */
    private void savePoliceInfo() {
        // Uses the same setting endpoint as the village function switches, with the village id in
        // the path.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.FUNCTION_SETTING + villageId + "/setting").tag(this)
                .isSpliceUrl(true)
                .params("id", villageId)
                .upJson(GetApiJsonUtils.getPoliceJson(et_address.getText().toString().trim(),
                        et_code.getText().toString().trim(),
                        et_name.getText().toString().trim(),
                        leftPicUrl,
                        et_phone.getText().toString().trim()))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }
                        ToastUtils.showShort("民警信息保存成功");
                        // The screen closes only after the server accepts the save.
                        finishSelf();
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * @param file 图片信息
     */
    private void upPic(final File file) {
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP).tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        // The temporary upload file is deleted first, in both callbacks, before
                        // the response is checked.
                        Apputils.deleteDirWihtFile(file);
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }
                        // leftPicUrl changes only on a successful upload. After a failure the
                        // previous photo URL stays.
                        leftPicUrl = response.body().data.url;
                        GlideUtils.glideUpPic(PoliceManagerActivity.this, leftPicUrl, img_up_pic);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.deleteDirWihtFile(file);
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void getPoliceInfo() {
        OkGo.<ResponseDataModel<VillageDetailsBean>>get(HttpAddress.VILLIAGE_DETAILS + villageId).tag(this)
                .params("id", villageId)
                .execute(new JsonCallback<ResponseDataModel<VillageDetailsBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<VillageDetailsBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            ToastUtils.showShort(response.body().errmsg);
                            return;
                        }
                        // Only the first police entry is used. With none, the fields stay empty
                        // and leftPicUrl stays "".
                        if (response.body().data.options.polices != null && response.body().data.options.polices.size() > 0) {
                            VillageDetailsBean.OptionsBean.PolicesBean policesBean = response.body().data.options.polices.get(0);
                            leftPicUrl = policesBean.pic;
                            GlideUtils.glideThreadBg(PoliceManagerActivity.this, leftPicUrl, img_up_pic);
                            et_name.setText(policesBean.name);
                            et_phone.setText(policesBean.tel);
                            // The badge number field is filled from the entry's id.
                            et_code.setText(policesBean.id);
                            et_address.setText(policesBean.addr);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected String setTitle() {
        return "小区民警信息";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
