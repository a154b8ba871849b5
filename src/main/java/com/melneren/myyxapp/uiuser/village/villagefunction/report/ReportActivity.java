/*
 * Collects a complaint report: the user picks who is being reported, writes a description, may
 * attach up to two pictures, and submits it all as JSON. Each picture slot sets currentPicIndex,
 * checks storage and camera permissions and opens a picker popup; the camera or gallery result
 * comes back through onActivityResult, is cropped to 480x480, saved to a file and uploaded, and
 * the returned URL is stored in leftPicUrl or rightPicUrl according to currentPicIndex.
 * submitReport needs a chosen type and non-blank text, sends only the pictures that were uploaded,
 * and closes the screen on success.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.report;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.melneren.myyxapp.entity.UpReportBean;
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
 * Receives EasyPermissions grant and deny callbacks for the photo permission request.
 */
public class ReportActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {

    //村民类型
    public static final String VILLAGE_USER = "0";
    //回收人员类型
    public static final String VILLAGE_RECOVER = "1";
    //其他人类型
    public static final String VILLAGE_OTHER = "2";

    private EditText et_content;
    private TextView tv_size_content,tv_pic_num;
    private TextView tv_submit;

    private RelativeLayout rl_villager_user, rl_recover, rl_other;

    private ImageView img_up_pic1,img_up_pic2;
    private ImageView img_villager_user, img_recover, img_other;

    /**
     * Read from the launching intent; null if the extra is absent.
     */
    public String villageId = "";
    /**
     * Empty until a type row is tapped, and submission is refused while it is empty.
     */
    private String type = "";
    /**
     * Server URLs of the first and second pictures; an empty value means that slot has no picture
     * and it is left out of the submission.
     */
    public String leftPicUrl = "";
    public String rightPicUrl = "";

    /**
     * Popup and its wrapper are both kept so Back can close the popup, after which both are
     * cleared.
     */
    private PopupWindow popShowPic;
    private ShowPicPop showPicPop;
    /**
     * Crop target, rebuilt from PhotoUtils.TakePic.fileCropUri on every successful result.
     */
    private Uri cropImageUri;
    /**
     * Camera output URI, kept so the 161 result can hand the same image to the cropper.
     */
    private Uri imageUri1;
    /**
     * -1 until a slot is tapped; 1 means the first slot, and any other value sends the upload to
     * the second.
     */
    private int currentPicIndex = -1;

    // 写入读取相册
    public static final int WRITE_READ_PHOTO = 0x1;

    @Override
    protected int getViewId() {
        return R.layout.activity_report;
    }

    @Override
    protected String setTitle() {
        return "投诉举报";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        tv_pic_num = findViewById(R.id.tv_pic_num);
        tv_submit = findViewById(R.id.tv_submit);
        tv_size_content = findViewById(R.id.tv_size_content);
        img_up_pic2 = findViewById(R.id.img_up_pic2);
        img_up_pic1 = findViewById(R.id.img_up_pic1);
        et_content = findViewById(R.id.et_content);

        img_other = findViewById(R.id.img_other);
        rl_other = findViewById(R.id.rl_other);

        img_recover = findViewById(R.id.img_recover);
        rl_recover = findViewById(R.id.rl_recover);

        img_villager_user = findViewById(R.id.img_villager_user);
        rl_villager_user = findViewById(R.id.rl_villager_user);
    }

    @Override
    protected void click() {
        rl_villager_user.setOnClickListener(v -> selectReportType(VILLAGE_USER));
        rl_recover.setOnClickListener(v -> selectReportType(VILLAGE_RECOVER));
        rl_other.setOnClickListener(v -> selectReportType(VILLAGE_OTHER));

        et_content.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String currentContent) {
                // Shows the current length over 50, e.g. 12 characters display as "12/50".
                tv_size_content.setText(currentContent.length() + "/50");
            }
        });
        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The slot is set before the permission check because the upload reads it only
                // when the picture comes back.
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
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Checks run in order, type first and then text; pictures are optional.
                if (Apputils.isEmpty(type)) {
                    ToastUtils.showShort("请选择被举报人身份类型");
                    return;
                }
                if (Apputils.isEmpty(et_content.getText().toString().trim())) {
                    ToastUtils.showShort("请描述举报内容");
                    return;
                }
                submitReport();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes an open picture popup and consumes the key; only otherwise does
            // normal back handling run.
            if (showPicPop != null && popShowPic != null && popShowPic.isShowing()) {
                showPicPop.dismissPop();
                popShowPic = null;
                showPicPop = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and the slot keeps its old picture.
        if (resultCode == RESULT_OK) {
            Uri originalUri;
            // Recomputed for each result; the crop request and the 162 result both use this same
            // target.
            cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            switch (requestCode) {
                // 160 is a gallery pick: its file path is resolved and sent to the cropper,
                // wrapped in a FileProvider content URI on API 24 and up, where file URIs cannot
                // be shared with other apps.
                case 160:
                    if (PhotoUtils.hasSdcard()) {
                        originalUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        PhotoUtils.cropImageUri(this, Build.VERSION.SDK_INT >= 24
                                ? FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider",
                                new File(originalUri.getPath()))
                                : originalUri, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                // 161 is a camera shot written to imageUri1; it is cropped to 480x480 and returns
                // as 162.
                case 161:
                    PhotoUtils.cropImageUri(this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                // 162 is the finished crop: the bitmap is written to a file by BitmapUtils, with a
                // value from Apputils.getNetTimeC(), and uploaded.
                case 162://裁剪
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    upPic(BitmapUtils.saveBitmapToFile(this, bitmap, Apputils.getNetTimeC()));
                    break;
            }
        }
    }

    /**
     * 提交举报信息
     */
    private void submitReport() {

        // Only filled slots are sent, so the array holds 0, 1 or 2 URLs; with only the second slot
        // filled its URL is at index 0.
        List<String> picUrlList = new ArrayList<>();
        if (!Apputils.isEmpty(leftPicUrl)){
            picUrlList.add(leftPicUrl);
        }
        if (!Apputils.isEmpty(rightPicUrl)){
            picUrlList.add(rightPicUrl);
        }
        String[] picUrlArray = new String[picUrlList.size()];
        picUrlList.toArray(picUrlArray);

        // The body is JSON built from UpReportBean with the trimmed text, picture URLs, type and
        // villageId.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SUBMIT_REPORT)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getReportJson(new UpReportBean(et_content.getText().toString().trim(),picUrlArray,type,villageId)))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("提交成功");
                            // The screen closes only after the server accepts the report;
                            // otherwise the form stays filled for another try.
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
     * 上传图片
     */
    private void upPic(File file) {
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP)
                .tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        // The local crop file is deleted in both callbacks, whether the upload
                        // succeeds or fails.
                        Apputils.deleteDirWihtFile(file);
                        if (response.body() != null && response.body().errno == 0) {
                            // The slot is read when the upload returns, so currentPicIndex at that
                            // moment decides which URL and image are replaced.
                            if (currentPicIndex == 1) {
                                leftPicUrl = response.body().data.url;
                                GlideUtils.glideUpPic(ReportActivity.this, leftPicUrl, img_up_pic1);
                            } else {
                                rightPicUrl = response.body().data.url;
                                GlideUtils.glideUpPic(ReportActivity.this, rightPicUrl, img_up_pic2);
                            }
                            // The label ends with the result of Apputils.getNum on both URLs
                            // followed by "/2".
                            tv_pic_num.setText("图片描述（选填）"+ Apputils.getNum(leftPicUrl,rightPicUrl)+"/2");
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

    /**
     * 检查是否有权限
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {

        // Camera is requested with storage because the popup offers both taking and picking a
        // picture; when all are held the popup opens at once, otherwise EasyPermissions asks and,
        // on grant, re-invokes this method through the annotation.
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            selectPicPop();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what produces the granted or denied callbacks and the
        // annotated re-call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing to do here, because the annotated method re-runs itself after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shown whenever any of the requested permissions is refused.
        showToast("您已拒绝访问相册的相关权限");
    }

    /**
     * 选择被举报人身份类型
     */
    private void selectReportType(String selectType) {
        // Exactly one icon takes the selected image and the other two reset, so tapping another
        // row moves the mark.
        type = selectType;
        img_villager_user.setImageResource(selectType.equals(VILLAGE_USER) ? R.mipmap.img_village_fix_select : R.mipmap.img_village_fix_no_select);
        img_recover.setImageResource(selectType.equals(VILLAGE_RECOVER) ? R.mipmap.img_village_fix_select : R.mipmap.img_village_fix_no_select);
        img_other.setImageResource(selectType.equals(VILLAGE_OTHER) ? R.mipmap.img_village_fix_select : R.mipmap.img_village_fix_no_select);
    }

    /**
     * 选择图片类型弹窗
     */
    private void selectPicPop() {

        // Called before each popup, ahead of reading TakePic.fileUri for this pick and fileCropUri
        // in the result.
        PhotoUtils.TakePic.refreshUrl();
        showPicPop = new ShowPicPop(this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // Below API 24 a file URI is handed to the camera; from 24 up it must be a
                    // FileProvider content URI, and the last argument to takePicture differs
                    // between the two.
                    if (Build.VERSION.SDK_INT < 24) {
                        imageUri1 = Uri.fromFile(fileUri);
                        PhotoUtils.takePicture(ReportActivity.this, imageUri1,
                                161, fileUri.getAbsolutePath(), true);
                    } else {
                        imageUri1 = FileProvider.getUriForFile(ReportActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                        PhotoUtils.takePicture(ReportActivity.this, imageUri1,
                                161, fileUri.getAbsolutePath(), false);
                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }
            }

            @Override
            public void nativePic() {
                // The gallery result comes back as request code 160.
                PhotoUtils.openPic(ReportActivity.this, 160);
            }
        });
    }
}
