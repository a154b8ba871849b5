/*
 * Lets a user send a call-the-guard request for a village: a required text description, up to two
 * optional photos, and the village id. Tapping a photo slot records the slot in currentPicIndex,
 * checks storage and camera permissions, then opens a popup offering camera or gallery. Both paths
 * end in a 480×480 crop (request 162), whose output is compressed to a file and uploaded. The
 * returned URL goes into leftPicUrl or rightPicUrl according to currentPicIndex, and submit()
 * posts whichever URLs are non-empty. While the picker popup is showing, the back key closes it
 * instead of leaving the screen.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.villagesafe;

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
import com.lzy.okgo.request.PostRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.UpPicBean;
import com.melneren.myyxapp.entity.VillagerSafeBean;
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

public class VillageSafeActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Replaced in initView by the "villageId" intent extra and sent unchanged in the submit body,
     * so it is null when the extra is absent.
     */
    public String villageId = "";
    public static final int WRITE_READ_PHOTO = 1;//读写权限
    /**
     * Server URLs for photo slot 1 and slot 2; an empty value means that slot has no photo, and
     * submit leaves it out.
     */
    public String leftPicUrl = "";
    public String rightPicUrl = "";
    private TextView tv_size_content;
    private TextView tv_pic_num;
    private EditText et_content;
    private ImageView img_up_pic1;
    private ImageView img_up_pic2;
    private TextView tv_submit;

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_village_safe;
    }

    @Override
    protected String setTitle() {
        return "呼叫保安";
    }

    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        et_content = (EditText)findViewById(R.id.et_content);
        tv_size_content =(TextView)findViewById(R.id.tv_size_content);
        tv_pic_num =(TextView)findViewById(R.id.tv_pic_num);
        img_up_pic1 = (ImageView)findViewById(R.id.img_up_pic1);
        img_up_pic2 = (ImageView)findViewById(R.id.img_up_pic2);
        tv_submit = (TextView)findViewById(R.id.tv_submit);
    }

    @Override
    protected void click() {
        et_content.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String afterText) {
                // The counter shows the untrimmed length against 50, e.g. "12/50" after twelve
                // characters.
                tv_size_content.setText(afterText.length()+"/50");
            }
        });
        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Must be set before the permission check, because upPic reads it when the server
                // replies to decide which slot gets the URL.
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
                // Only the description is required; input made only of whitespace is trimmed to
                // empty and rejected.
                if(Apputils.isEmpty( et_content.getText().toString().trim())){
                    ToastUtils.showShort("请描述呼叫保安的原由");
                    return;
                }
                submit();
            }
        });
    }
    /**
     * -1 until a slot is tapped; upPic treats every value other than 1 as slot 2.
     */
    private int currentPicIndex = -1;
    /**
     * Camera output URI, set in takePic and handed to the crop when request 161 returns.
     */
    private Uri imageUri1;
    /**
     * Crop destination, reset from PhotoUtils.TakePic.fileCropUri on every successful activity
     * result.
     */
    private Uri cropImageUri;
    /**
     * The popup helper and its window are kept so the back key can dismiss them; both are cleared
     * afterwards.
     */
    private ShowPicPop showPicPop;
    private PopupWindow popShowPic;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // The press is consumed only while the picker popup is showing; otherwise normal back
            // handling runs.
            if(showPicPop != null && popShowPic != null && popShowPic.isShowing()){
                showPicPop.dismissPop();
                popShowPic = null;
                showPicPop = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //没有返回数据，直接返回
        if (resultCode != RESULT_OK) return;
        // Requests 160, 161 and 162 all read the crop file from the shared PhotoUtils path, which
        // selectPicPop refreshes before each pick.
        Uri uri_crop = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
        cropImageUri=uri_crop;
        // Flow: 160 (gallery pick) or 161 (camera capture) starts a crop with request 162, and 162
        // decodes, compresses and uploads the result.
        switch (requestCode) {
            case 160:
                //判断sd卡是否挂载
                if (PhotoUtils.hasSdcard()) {
                    String path = PhotoUtils.getPath(this,data.getData());
                    Uri picUri=Uri.parse(path);
                    // On Android 7.0 (N) and later, the gallery file path is wrapped in a
                    // FileProvider content URI using the app's authority; on older versions the
                    // parsed path URI goes straight to the crop.
                    Uri fileUri= Build.VERSION.SDK_INT >= Build.VERSION_CODES.N? FileProvider.getUriForFile(this,"com.melneren.myyxapp.fileProvider",new File(picUri.getPath())):picUri;
                    PhotoUtils.cropImageUri(this, fileUri, cropImageUri, 480, 480, 162);
                } else {
                    showToast("设备没有SD卡！");
                }
                break;
            case 161:
                // 从相机返回的数据
                PhotoUtils.cropImageUri(this, imageUri1, cropImageUri, 480, 480, 162);
                break;
            case 162:
                //读取图片压缩上传
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                //得到压缩图片文件，调用上传图片接口
                File file=BitmapUtils.saveBitmapToFile(this,bitmap, Apputils.getNetTimeC());
                // The compressed file is named from Apputils.getNetTimeC(), and upPic deletes it
                // once the server replies, on success or on error.
                upPic(file);
                break;
        }
    }
    private void submit() {
        // Only non-empty URLs are collected, so the array holds 0, 1 or 2 entries; with only slot
        // 2 filled it is just [rightPicUrl].
        List<String> picList = new ArrayList<>();
        if(!Apputils.isEmpty(leftPicUrl)){
            picList.add(leftPicUrl);
        }
        if(!Apputils.isEmpty(rightPicUrl)){
            picList.add(rightPicUrl);
        }
        String[] picUrl = new String[picList.size()];
        picList.toArray(picUrl);
        // The JSON body holds the trimmed description, the photo array and villageId, and is built
        // by GetApiJsonUtils from a VillagerSafeBean.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SUBMIT_VILLAGE_SAFE)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getVillagerSafeJson(new VillagerSafeBean(et_content.getText().toString().trim(),picUrl,villageId))).execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                // errno 0 closes the screen; any other code, or a null body, passes the server
                // message, or null, to toastApiError and keeps the form open.
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("提交成功");
                    finishSelf();
                } else {
                    Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    private void upPic(File file) {
        // Sends the compressed image as a multipart form field named "file".
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP)
                .tag(this)
                .params("file", file)
                .isMultipart(true).execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                // The temporary file is deleted before the response is examined, in both onSuccess
                // and onError.
                Apputils.deleteDirWihtFile(file);
                if (response.body() != null && response.body().errno == 0) {
                    if(currentPicIndex == 1){
                        leftPicUrl = response.body().data.url;
                        GlideUtils.glideUpPic(VillageSafeActivity.this,leftPicUrl,img_up_pic1);
                    }else {
                        rightPicUrl = response.body().data.url;
                        GlideUtils.glideUpPic(VillageSafeActivity.this,rightPicUrl,img_up_pic2);
                    }
                    // For example, with one photo uploaded the label becomes "图片描述（选填）1/2"; the
                    // count comes from Apputils.getNum over both URLs.
                    tv_pic_num.setText("图片描述（选填）"+ Apputils.getNum(leftPicUrl,rightPicUrl)+"/2");
                } else {
                    Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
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
     * 权限相关
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // Camera is requested together with storage because the popup offers both capture and
        // gallery.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // If every permission is held, the popup opens at once; otherwise a request is made, and
        // the annotation re-invokes this method after a full grant.
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicPop();
        } else {
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated checkExternalStoragePermissions opens the popup once all
     * permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shown whenever any requested permission is refused.
        showToast("您已拒绝访问相册的相关权限");
    }
    private void selectPicPop() {
        // Refreshes the shared capture and crop file paths that takePic and onActivityResult read
        // afterwards.
        PhotoUtils.TakePic.refreshUrl();//刷新文件存储路径
        showPicPop = new ShowPicPop(this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // Below Android 7.0 the camera gets a plain file URI with true; from 7.0 on it
                    // gets a FileProvider content URI with false, and both return with request
                    // 161.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                        //Android7.0以下直接使用文件Uri
                        imageUri1 = Uri.fromFile(fileUri);
                        PhotoUtils.takePicture(VillageSafeActivity.this, imageUri1, 161,fileUri.getAbsolutePath(),true);
                    }else {
                        //Android7.0及以上,使用FileProvider获取Uri
                        imageUri1 = FileProvider.getUriForFile(VillageSafeActivity.this,"com.melneren.myyxapp.fileProvider",fileUri);
                        PhotoUtils.takePicture(VillageSafeActivity.this, imageUri1, 161,fileUri.getAbsolutePath(),false);
                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }
            }

            @Override
            public void nativePic() {
                // A gallery pick returns to onActivityResult with request 160.
                PhotoUtils.openPic(VillageSafeActivity.this, 160);
            }
        });
    }

}
