/*
 * Collects a text suggestion and up to three optional pictures for a village, and posts them.
 * Tapping a picture slot records its index in currentPicIndex, checks camera and storage
 * permissions, and opens a camera-or-gallery popup. The choice comes back through
 * onActivityResult: gallery (160) or camera (161) leads to a crop (162), and the crop result is
 * saved to a file and uploaded. The upload returns a URL, which is stored in the slot's field and
 * shown in its ImageView. Submitting requires non-blank text, sends the non-empty URLs with the
 * text and villageId, and on success flags VillageMessageManagerActivity to refresh, then closes.
 */
package com.melneren.myyxapp.uimanager.property.villagemessagemanager;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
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
import com.melneren.myyxapp.entity.SubmitSuggestBean;
import com.melneren.myyxapp.entity.UpPicBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.BitmapUtils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.MyTextWatch;
import com.melneren.myyxapp.utils.PhotoUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.ShowPicPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能描述： 物业提意见
 */
public class SubmitSuggestManagerActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {
    private TextView tv_sumbit;
    private ImageView img_up_pic3;
    private ImageView img_up_pic2;
    private ImageView img_up_pic1;
    private EditText et_content;
    /**
     * Read from the intent in initView and placed in the submitted SubmitSuggestBean.
     */
    public String villageId = "";
    private TextView tv_pic_num;
    private TextView tv_size_content;
    /**
     * Uploaded URLs for slots 1 to 3. Each stays empty until its upload succeeds, and
     * submitSuggest sends only the non-empty ones.
     */
    public String leftPicUrl = "";
    public String centerPicUrl = "";
    public String rightPicUrl = "";
    /**
     * Camera output URI, set in takePic and used as the crop source when result 161 arrives.
     */
    private Uri imageUri1;
    /**
     * Crop target, reassigned from PhotoUtils.TakePic.fileCropUri on every successful activity
     * result.
     */
    private Uri cropImageUri;
    private ShowPicPop showPicPop;
    private PopupWindow popShowPic;
    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        tv_sumbit = findViewById(R.id.tv_sumbit);
        img_up_pic3 = findViewById(R.id.img_up_pic3);
        img_up_pic2 = findViewById(R.id.img_up_pic2);
        img_up_pic1 = findViewById(R.id.img_up_pic1);
        et_content =  findViewById(R.id.et_content);
        tv_pic_num =  findViewById(R.id.tv_pic_num);
        tv_size_content =  findViewById(R.id.tv_size_content);
    }

    @Override
    protected void click() {
        et_content.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String str) {
                 // The counter shows the raw length of the typed text, for example "12/50" after
                 // 12 characters.
                 tv_size_content.setText(str.length() + "/50");
            }
        });
        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                 // The slot index is recorded before the permission check so that the later upload
                 // result lands in slot 1.
                 currentPicIndex = 1;
                checkExternalStoragePermissions();
            }
        });
        img_up_pic2.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                currentPicIndex = 2;
                checkExternalStoragePermissions();
            }
        });
        img_up_pic3.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                currentPicIndex = 3;
                checkExternalStoragePermissions();
            }
        });
        tv_sumbit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Text is mandatory once trimmed, while pictures are optional.
                if(Apputils.isEmpty(et_content.getText().toString().trim())) {
                    ToastUtils.showShort("请填写您的建议");
                    return;
                }
                submitSuggest();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press first closes the picture-source popup if it is showing, then consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(showPicPop != null && popShowPic != null && popShowPic.isShowing()) {
                showPicPop.dismissPop();
                popShowPic = null;
                showPicPop = null;
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected int getViewId() {
        return R.layout.activity_submit_suggest_manager;
    }

    @Override
    protected String setTitle() {
        return "提意见";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            // Set before the switch because the 160 and 161 cases crop into this URI and case 162
            // reads it back.
            cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            switch (requestCode) {
                case 160://打开相册
                    if (PhotoUtils.hasSdcard()) {
                        Uri originalUri = data.getData();        //获得图片的uri
                        // The gallery URI is turned into a file path. On Android N and later that
                        // path is wrapped in a FileProvider content URI, because file URIs passed
                        // to other apps are rejected there. The crop is 480x480 and returns with
                        // 162.
                        Uri realPathUri = Uri.parse(PhotoUtils.getPath(this,originalUri));
                        PhotoUtils.cropImageUri(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider", new File(realPathUri.getPath())):realPathUri, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                case 161://打开相机
                    // The camera photo goes through the same 480x480 crop as a gallery pick.
                    PhotoUtils.cropImageUri(this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                case 162://裁剪完成
                    // The cropped bitmap is written to a file, which upPic uploads and then
                    // deletes.
                    File file = BitmapUtils.saveBitmapToFile(SubmitSuggestManagerActivity.this, PhotoUtils.getBitmapFromUri(cropImageUri, SubmitSuggestManagerActivity.this),Apputils.getNetTimeC());
                    upPic(file);
                    break;
            }
        }
    }

    private void submitSuggest() {
        // Non-empty URLs keep slot order, so with left and right set and center empty the array is
        // [left, right] of length 2.
        List<String> urlList = new ArrayList<>();
        if(!Apputils.isEmpty(leftPicUrl)) {
            urlList.add(leftPicUrl);
        }
        if(!Apputils.isEmpty(centerPicUrl)) {
            urlList.add(centerPicUrl);
        }
        if(!Apputils.isEmpty(rightPicUrl)) {
            urlList.add(rightPicUrl);
        }
        String[] imgUrl = new String[urlList.size()];
        urlList.toArray(imgUrl);
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SUBMIT_BILLAGE_SUGGEST )//
                .tag(this)//
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getSuggestJson(new SubmitSuggestBean(et_content.getText().toString().trim(),imgUrl,villageId)))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {

                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("提交成功");
                            // Static flag that tells the message list screen to reload.
                            VillageMessageManagerActivity.needRefreshList = true;
                            finishSelf();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
    /**
     * Stays -1 until a slot is tapped. The upload handler treats any value other than 1 or 2 as
     * slot 3.
     */
    private int currentPicIndex = -1;
    private void upPic(final File file) {
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP)
                .tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {

                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        // The temporary upload file is deleted whether the response succeeds or
                        // fails.
                        Apputils.deleteDirWihtFile(file);
                        if (response.body() != null && response.body().errno == 0) {
                            if(currentPicIndex == 1) {
                                leftPicUrl = response.body().data.url;
                                GlideUtils.glideUpPic(SubmitSuggestManagerActivity.this,leftPicUrl,img_up_pic1);
                            } else  if(currentPicIndex == 2) {
                                centerPicUrl = response.body().data.url;
                                GlideUtils.glideUpPic(SubmitSuggestManagerActivity.this,centerPicUrl,img_up_pic2);
                            } else {
                                rightPicUrl = response.body().data.url;
                                GlideUtils.glideUpPic(SubmitSuggestManagerActivity.this,rightPicUrl,img_up_pic3);
                            }
                            // The count is recomputed from all three URL fields, so replacing a
                            // slot's picture does not raise it.
                            tv_pic_num.setText("图片描述（选填）" + Apputils.getNum(leftPicUrl,centerPicUrl,rightPicUrl) + "/3");
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.deleteDirWihtFile(file);
                        Apputils.toastApiError(null);
                    }
                });
    }

    public static final int WRITE_READ_PHOTO = 1;   //检测是否可以写入文件到本地,读取本地文件

    //检测是否可以写入文件到本地,是否可以使用摄像头拍照
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // With all three permissions granted the picker opens directly. Otherwise they are
        // requested, and EasyPermissions calls this method again once all are granted.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicPop();
        } else {
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions receives the results and dispatches them to the granted or denied
        // callbacks and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shown when any requested permission is denied; the picker does not open.
        showToast("您已拒绝访问相册的相关权限");
    }

    //弹出拍照或相册选择框
    private void selectPicPop() {
        // Runs before the picker opens; takePic below and onActivityResult then read
        // PhotoUtils.TakePic.fileUri and fileCropUri.
        PhotoUtils.TakePic.refreshUrl();
        showPicPop = new ShowPicPop(this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if(PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // Below Android N a file URI is passed to the camera, and from N on a
                    // FileProvider content URI is used. The last argument to takePicture differs
                    // between the two branches.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageUri1 = Uri.fromFile(fileUri);
                        PhotoUtils.takePicture(SubmitSuggestManagerActivity.this, imageUri1, 161,fileUri.getAbsolutePath(),true);
                    } else {
                        imageUri1 = FileProvider.getUriForFile(SubmitSuggestManagerActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                        PhotoUtils.takePicture(SubmitSuggestManagerActivity.this, imageUri1, 161,fileUri.getAbsolutePath(),false);
                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }
            }

            @Override
            public void nativePic() {
                // The gallery result returns through onActivityResult with request code 160.
                PhotoUtils.openPic(SubmitSuggestManagerActivity.this,160);
            }
        });
    }
}
