/*
 * Lets the user report a shop: the screen shows the shop's picture, name and a tip from the intent
 * extras, accepts a description and takes one optional screenshot. The screenshot path runs tap,
 * keyboard hidden, permission check, choice popup, then camera (request 161) or gallery (160), a
 * 480x480 crop (162), saving to a file, and a multipart upload whose returned URL is kept in
 * leftPicUrl. Submitting needs a non-blank description and sends it with zero or one image URL as
 * JSON. On a success code the screen finishes; otherwise it stays for another try.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.SubmitShopJbBean;
import com.melneren.myyxapp.entity.UpPicBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.BitmapUtils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.PhotoUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.pop.ShowPicPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ServiceShopJbActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra keys. initView reads the id, picture, name and tip with these keys, so the
     * launching code must pass an extras bundle.
     */
    public static final String SHOPID = "shopid";
    public static final String SHOPPIC = "shoppic";
    public static final String SHOPNAME = "shopname";
    public static final String SHOPTIPS = "shoptips";
    private String shopId = "";
    private String shopname = "";
    private String shoppic = "";
    private CircleImageView img_shop_icon;
    private TextView tv_shop_name;
    private ImageView img_up_pic1;
    private EditText et_content;
    private TextView tv_jb_pic_num;
    private TextView tv_submit;
    private TextView tv_jb_tips;
    /**
     * 照片选择窗口
     */
    private ShowPicPop showPicPop;
    /**
     * 照片选择弹窗
     */
    private PopupWindow popShowPic;
    /**
     * 拍照后的原图存储地址
     * imageUri1照片原图存储地址，cropImageUri照片裁剪地址
     */
    private Uri imageUri1, cropImageUri;
    public static final int WRITE_READ_PHOTO = 1;


    /**
     * leftPicUrl 已上传的举报截图URL
     */
    public String leftPicUrl = "";

    @Override
    protected int getViewId() {
        return R.layout.activity_service_shop_jb;
    }

    @Override
    protected void initView() {
        // Assumes the intent carries extras; nothing falls back when it does not.
        shopId = getIntent().getExtras().getString(SHOPID);
        shoppic = getIntent().getExtras().getString(SHOPPIC);
        shopname = getIntent().getExtras().getString(SHOPNAME);

        img_shop_icon = (CircleImageView) findViewById(R.id.img_shop_icon);
        GlideUtils.glideNormalError(this, shoppic, img_shop_icon);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_name.setText(shopname);

        img_up_pic1 = (ImageView) findViewById(R.id.img_up_pic1);
        et_content = (EditText) findViewById(R.id.et_content);

        tv_jb_pic_num = (TextView) findViewById(R.id.tv_jb_pic_num);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_jb_tips = (TextView) findViewById(R.id.tv_jb_tips);
        // The tip text from the intent is shown with a leading "* " marker.
        tv_jb_tips.setText("* "+getIntent().getExtras().getString(SHOPTIPS));
    }

    @Override
    protected void click() {
        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The keyboard is hidden before the permission check and the picture popup.
                Apputils.hideKeyboard(ServiceShopJbActivity.this,et_content);
                checkExternalStoragePermissions();
            }
        });

        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The description is trimmed, so whitespace alone counts as empty; the screenshot
                // is optional.
                if (Apputils.isEmpty(et_content.getText().toString().trim())){
                    ToastUtils.showShort("请简单描述商家的违规操作");
                }else{
                    submitJb();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. cropImageUri is rebuilt from
        // PhotoUtils.TakePic.fileCropUri on each result, so every crop writes to the file that
        // TakePic currently holds.
        if (resultCode == Activity.RESULT_OK) {
            cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            switch (requestCode) {
                // The camera wrote to imageUri1, which takePic set. That image is cropped to
                // 480x480 into cropImageUri, and the crop result comes back as 162.
                case 161://拍照回调
                    PhotoUtils.cropImageUri(ServiceShopJbActivity.this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                case 162://剪切图片回调
                    // The cropped bitmap is saved to a file, using Apputils.getNetTimeC() as the
                    // third argument, and that file is uploaded; upPic deletes it afterwards.
                    File file = BitmapUtils.saveBitmapToFile(this, PhotoUtils.getBitmapFromUri(cropImageUri, this), Apputils.getNetTimeC());
                    upPic(file);
                    break;
                case 160://选图回调
                    if (PhotoUtils.hasSdcard()) {
                        Uri newUri;
                        Uri uri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        newUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider", new File(uri.getPath())) : uri;
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
            }
        }
    }

    private void submitJb() {

        // Holds at most one URL, since only leftPicUrl is ever added.
        List<String> imgUrl = new ArrayList<>();

        if (!Apputils.isEmpty(leftPicUrl)) {
            imgUrl.add(leftPicUrl);
        }

        // Copies to an exactly sized array, so with no screenshot the request carries a
        // zero-length image array.
        String[] shopImgURls = new String[imgUrl.size()];
        imgUrl.toArray(shopImgURls);

        SubmitShopJbBean shopJbBean = new SubmitShopJbBean(et_content.getText().toString().trim(), shopImgURls, shopId);

        // The report travels as a JSON body; isSpliceUrl(true) tells OkGo to put any params onto
        // the URL rather than into that body.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SHOP_JB).tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getJbShopJson(shopJbBean))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(final Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("提交成功，请耐心等待平台客服处理。");
                            // The screen closes only on a success code; on failure it stays open
                            // so the text and image can be sent again.
                            finishSelf();
                        }else{
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(final Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 图片上传
     */
    private void upPic(final File file) {
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP).tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(final Response<ResponseDataModel<UpPicBean>> response) {
                        // The local crop file is deleted in both callbacks, whatever the result of
                        // the upload.
                        Apputils.deleteDirWihtFile(file);
                        if (response.body() != null && response.body().errno == 0) {
                                // Each successful upload replaces the previous URL, so only the
                                // latest screenshot is submitted.
                                leftPicUrl = response.body().data.url;
                                GlideUtils.glideUpPic(ServiceShopJbActivity.this, leftPicUrl, img_up_pic1);
                                // The counter shows Apputils.getNum(leftPicUrl) out of a maximum
                                // of 1.
                                tv_jb_pic_num.setText("举报截图 "+Apputils.getNum(leftPicUrl)+"/1");
                        }else{
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(final Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.deleteDirWihtFile(file);
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * 检查拍照权限
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // All three permissions must be held before the picture popup opens.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicPop();
        } else {
            // The result goes through onRequestPermissionsResult to EasyPermissions. On a grant,
            // EasyPermissions calls this annotated method again, which now opens the popup.
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("您已拒绝访问相册的相关权限");
    }

    /**
     * 选择照片的面板的显示
     */
    private void selectPicPop() {
        // PhotoUtils.TakePic is refreshed before each popup; takePic then reads its fileUri, and
        // onActivityResult later reads its fileCropUri.
        PhotoUtils.TakePic.refreshUrl();
        showPicPop = new ShowPicPop(this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {//拍照
                if (PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // Below API 24 the camera gets a plain file URI. From 24 up it gets a
                    // FileProvider content URI with the same authority as the gallery path, and
                    // the last flag passed to takePicture differs.
                    if (Build.VERSION.SDK_INT < 24) {
                        imageUri1 = Uri.fromFile(fileUri);
                        PhotoUtils.takePicture(ServiceShopJbActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), true);
                    } else {
                        imageUri1 = FileProvider.getUriForFile(ServiceShopJbActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                        PhotoUtils.takePicture(ServiceShopJbActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), false);
                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }
            }

            @Override
            public void nativePic() {//本地图片选择
                // The gallery pick returns to onActivityResult as request 160.
                PhotoUtils.openPic(ServiceShopJbActivity.this, 160);
            }

        });
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "举报";
    }
}
