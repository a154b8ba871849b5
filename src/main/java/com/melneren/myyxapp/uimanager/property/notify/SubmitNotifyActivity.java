/*
 * Lets the user compose a notice for one village and submit it, with a notice type, title,
 * content, optional link, end time and at most one picture. A picture goes through a permission
 * check, then a camera-or-gallery popup, then request codes 160 or 161, a crop returned as 162, a
 * saved file and a multipart upload, and the returned URL lands in leftPicUrl. Submitting checks
 * the type, title and content first, then posts JSON that includes leftPicUrl. On success it
 * broadcasts a refresh event over EventBus and closes the screen.
 */
package com.melneren.myyxapp.uimanager.property.notify;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.RefreshNotifyPageBean;
import com.melneren.myyxapp.entity.SubmitNotifyBean;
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
import com.melneren.myyxapp.view.timeselect.TimeSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SubmitNotifyActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Notice type codes: selectType stores one in currentType, and it is sent both in
     * SubmitNotifyBean and in RefreshNotifyPageBean.
     */
    public static final String NORMAL="0";
    public static final String KNOW="1";
    public static final String ACTIVITY="2";
    /**
     * Set on every RESULT_OK in onActivityResult to the crop target built from
     * PhotoUtils.TakePic.fileCropUri.
     */
    private Uri cropImageUri;
    public static final int WRITE_READ_PHOTO = 1;
    /**
     * Both popup references are non-null only after selectPicPop; onKeyDown nulls them when back
     * closes the chooser.
     */
    private PopupWindow popShowPic;
    private ShowPicPop showPicPop;
    /**
     * Camera output URI, kept in a field because it is set before the camera opens and read later,
     * when result 161 arrives, to crop the photo.
     */
    private Uri imageUri1;
    private RelativeLayout rl_notify_normal, rl_know_notify, rl_activity_notify;
    private ImageView img_notify_normal, img_know_notify, img_activity_notify,img_up_pic1;
    private TextView tv_submit,tv_endtime,tv_pic_num,tv_size_title,tv_size_content;
    private LinearLayout ll_select_end_time;
    private EditText et_title, et_content, et_url;
    /**
     * Taken from the launching intent's "villageId" extra; it is sent both in the JSON body and as
     * a request parameter.
     */
    public String villageId = "";
    /**
     * Empty means no type has been chosen yet, and the submit handler refuses to continue.
     */
    private String currentType="";
    /**
     * Empty until an upload succeeds; each later successful upload replaces it, so at most one
     * picture is sent.
     */
    public String leftPicUrl = "";
    @Override
    protected int getViewId() {
        return R.layout.activity_submit_notify;
    }
    @Override
    protected String setTitle() {
        return "发布通知";
    }
    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        img_notify_normal = findViewById(R.id.img_notify_normal);
        img_know_notify = findViewById(R.id.img_know_notify);
        img_activity_notify = findViewById(R.id.img_activity_notify);
        rl_notify_normal = findViewById(R.id.rl_notify_normal);
        rl_know_notify = findViewById(R.id.rl_know_notify);
        rl_activity_notify = findViewById(R.id.rl_activity_notify);
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        tv_size_content = findViewById(R.id.tv_size_content);
        tv_size_title = findViewById(R.id.tv_size_title);
        et_url = findViewById(R.id.et_url);
        tv_endtime = findViewById(R.id.tv_endtime);
        tv_pic_num = findViewById(R.id.tv_pic_num);
        img_up_pic1 = findViewById(R.id.img_up_pic1);
        tv_submit = findViewById(R.id.tv_submit);
        ll_select_end_time = findViewById(R.id.ll_select_end_time);
    }

    @Override
    protected void click() {
        rl_notify_normal.setOnClickListener(view -> {
            selectType(NORMAL);
        });
        rl_know_notify.setOnClickListener(view -> {
            selectType(KNOW);
        });
        rl_activity_notify.setOnClickListener(view -> {
            selectType(ACTIVITY);
        });
        // Counters show the current length against the limit, e.g. typing "hello" shows "5/15";
        // these listeners only display the count.
        et_title.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String s) {
                tv_size_title.setText(s.length()+"/15");
            }
        });
        et_content.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String s) {
                tv_size_content.setText(s.length()+"/50");
            }
        });
        // submitNotify reads the end time from tv_endtime's text, and the dialog is handed that
        // view, so the selection callback is left empty.
        ll_select_end_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                TimeSelectDialog dialog = TimeSelectDialog.getInstance();
                dialog.initCustomTimePicker(SubmitNotifyActivity.this, tv_endtime, new TimeSelectDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String currentTime) {

                    }
                });
                dialog.Show();
            }
        });
        // A tap on the picture slot goes through the permission check before the chooser popup
        // opens.
        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                checkExternalStoragePermissions();
            }
        });
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Checks run in order and the first failure shows its toast and stops; the link,
                // end time and picture are optional.
                if(currentType.equals("")){
                    ToastUtils.showShort("请先选择通知类型");
                    return;
                }
                if(et_title.getText().toString().trim().equals("")){
                    ToastUtils.showShort("请描述通知标题");
                    return;
                }
                if(et_content.getText().toString().trim().equals("")){
                    ToastUtils.showShort("请描述通知内容");
                    return;
                }
                submitNotify();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picture chooser and consumes the key; when no chooser is
        // showing it falls through to the default behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (showPicPop != null && popShowPic != null) {
                if (popShowPic.isShowing()) {
                    showPicPop.dismissPop();
                    popShowPic = null;
                    showPicPop = null;
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an aborted camera, gallery or crop leaves
        // the current picture as it is.
        if (resultCode == RESULT_OK) {
            // The gallery and camera branches both crop into this file, and the crop branch reads
            // it back.
            Uri cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            Uri imageUri = null;
            this.cropImageUri=cropImageUri;
            switch (requestCode) {
                case 160://相册选择的回调
                    if (PhotoUtils.hasSdcard()) {
                        imageUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider", new File(imageUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                // imageUri1 was set in takePic just before the camera was launched.
                case 161://拍摄图片的回调
                    PhotoUtils.cropImageUri(SubmitNotifyActivity.this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                // The cropped bitmap is saved under a name built from Apputils.getNetTimeC() and
                // uploaded right away.
                case 162://裁剪图片的回调
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    String currentTime = Apputils.getNetTimeC();
                    File file=BitmapUtils.saveBitmapToFile(this,bitmap,currentTime);
                    upPic(file);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Sends the file as multipart field "file"; the local file is deleted in both the success and
     * error callbacks, so no copy stays behind.
     */
    private void upPic(final File file) {
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP)
                .tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.deleteDirWihtFile(file);
                        // An errno of 0 means success: the URL is kept for submitNotify, shown in
                        // the slot and counted in the picture label.
                        if (response.body() != null && response.body().errno == 0) {
                            leftPicUrl = response.body().data.url;
                            GlideUtils.glideUpPic(SubmitNotifyActivity.this, leftPicUrl, img_up_pic1);
                            tv_pic_num.setText("图片描述（选填）" + Apputils.getNum(leftPicUrl, "") + "/1");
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
     * Builds the request from the current inputs; the picture array has zero or one entry, e.g.
     * length 0 when nothing was uploaded.
     */
    private void submitNotify(){
        String endTime=tv_endtime.getText().toString().trim();
        List<String> picList=new ArrayList<>();
        if(!Apputils.isEmpty(leftPicUrl)){
            picList.add(leftPicUrl);
        }
        // toArray fills a presized array, giving a String[] of exactly picList.size() entries.
        String[] pics=new String[picList.size()];
        picList.toArray(pics);
        // The body is the JSON from GetApiJsonUtils.getNotifyJson; isSpliceUrl(true) makes OkGo
        // put the villageId parameter on the URL, because the body is already taken by the JSON.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.NOTIFY_SUBMIT)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getNotifyJson(new SubmitNotifyBean(currentType,et_title.getText().toString().trim(),et_content.getText().toString().trim(),endTime,et_url.getText().toString().trim(),pics,villageId)))
                .params("villageId",villageId)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(SubmitNotifyActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if(response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("通知发布成功");
                            // The event carries the submitted type so a listener can refresh that
                            // notice list before this screen closes.
                            EventBus.getDefault().post(new RefreshNotifyPageBean(currentType));
                            finishSelf();
                        }else{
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
     * 检查权限
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // Storage and camera are requested together because the chooser offers both sources; the
        // popup opens only when all three are granted.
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
        // Forwarding to EasyPermissions is what triggers the callbacks below and the
        // @AfterPermissionGranted rerun.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Nothing is needed here, because the annotated check method reruns on grant and opens the
     * popup.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Denial only informs the user; the picture slot can be tapped again to ask once more.
        showToast("您已拒绝访问相册的相关权限");
    }

    /**
     * 选择通知类型
     *
     * @param i 通知类型
     */
    private void selectType(String i) {
        // Exactly one of the three icons shows as selected, matching the stored code.
        currentType=i;
        img_notify_normal.setImageResource(i.equals(NORMAL) ? R.mipmap.img_village_fix_select : R.mipmap.img_village_fix_no_select);
        img_know_notify.setImageResource(i.equals(KNOW) ? R.mipmap.img_village_fix_select : R.mipmap.img_village_fix_no_select);
        img_activity_notify.setImageResource(i.equals(ACTIVITY) ? R.mipmap.img_village_fix_select : R.mipmap.img_village_fix_no_select);
    }
    private void selectPicPop() {
        // Refreshes the PhotoUtils.TakePic files before each chooser, because takePic reads
        // fileUri and onActivityResult reads fileCropUri from it.
        PhotoUtils.TakePic.refreshUrl();
        showPicPop = new ShowPicPop(SubmitNotifyActivity.this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // Below API 24 a plain file URI is passed; from 24 on, a FileProvider URI is
                    // required for the camera app to write the file.
                    if (Build.VERSION.SDK_INT < 24) {
                        imageUri1 = Uri.fromFile(fileUri);
                        PhotoUtils.takePicture(SubmitNotifyActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), true);
                    } else {
                        imageUri1 = FileProvider.getUriForFile(SubmitNotifyActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                        PhotoUtils.takePicture(SubmitNotifyActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), false);
                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }
            }
            @Override
            public void nativePic() {
                // Gallery picks come back as request code 160 in onActivityResult.
                PhotoUtils.openPic(SubmitNotifyActivity.this, 160);
            }
        });
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
