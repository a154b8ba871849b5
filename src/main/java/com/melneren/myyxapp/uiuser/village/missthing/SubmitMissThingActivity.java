/*
 * Posts a new lost or found entry for a village: the user picks the kind, writes a description and
 * may attach one photo. The photo goes through a chain of steps: a permission check, the camera or
 * gallery popup, the activity result for camera (161) or gallery (160), a crop (162), and a saved
 * file. upPic then uploads that file and keeps the returned URL in leftPicUrl. submitThing checks
 * nothing itself; the tv_submit handler first requires a type and non-blank text, then sends the
 * text, the type, the village id and a photo array of zero or one URL as JSON. The screen finishes
 * after a successful post.
 */
package com.melneren.myyxapp.uiuser.village.missthing;

import android.Manifest;
import android.content.Intent;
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
import com.melneren.myyxapp.entity.ThingMissBean;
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

public class SubmitMissThingActivity extends BaseTitleActivity implements  EasyPermissions.PermissionCallbacks{
    public static final int WRITE_READ_PHOTO = 1;
    /**
     * Same "0" and "1" codes that MissThingActivity sends as its type filter.
     */
    public static  final String LOST_THING="0";
    public static  final String GET_THING="1";

    private RelativeLayout rl_get_thing;
    private ImageView img_get_thing;
    private RelativeLayout rl_miss_thing;
    private ImageView img_miss_thing;
    private TextView tv_submit;
    private EditText et_content;
    private TextView tv_num;
    private TextView tv_pic_num;
    private ImageView img_up_pic1;


    /**
     * Camera output URI, set in takePic and read back when request 161 returns.
     */
    private Uri imageUri1;
    /**
     * Rebuilt from PhotoUtils.TakePic.fileCropUri on every successful result, before the switch.
     */
    private Uri cropImageUri;
    private ShowPicPop showPicPop;
    private PopupWindow popShowPic;

    /**
     * Server URL of the uploaded photo; it stays empty until an upload succeeds, and each new
     * upload replaces it, so at most one photo is sent.
     */
    public String leftPicUrl="";

    /**
     * Empty until a type row is tapped; the submit handler refuses to post while it is empty.
     */
    private String type="";
    private String villageId="";

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_submit_miss_thing;
    }

    @Override
    protected String setTitle() {
        return "发布招领";
    }

    @Override
    protected void initView() {
        villageId=getIntent().getStringExtra("villageId");

        rl_get_thing = findViewById(R.id.rl_get_thing);
        img_get_thing = findViewById(R.id.img_get_thing);
        rl_miss_thing = findViewById(R.id.rl_miss_thing);
        img_miss_thing = findViewById(R.id.img_miss_thing);
        tv_submit = findViewById(R.id.tv_submit);
        et_content = findViewById(R.id.et_content);
        tv_num = findViewById(R.id.tv_num);
        tv_pic_num = findViewById(R.id.tv_pic_num);
        img_up_pic1 = findViewById(R.id.img_up_pic1);

    }

    @Override
    protected void click() {
        rl_get_thing.setOnClickListener(v -> selectType(GET_THING));
        rl_miss_thing.setOnClickListener(v -> selectType(LOST_THING));

        et_content.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String s) {
                // Shows the current length over 100; this code only displays the limit and does
                // not cut the text.
                tv_num.setText(s.length() + "/100");
            }
        });

        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                checkExternalStoragePermissions();
            }
        });

        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {

                // Type is checked before text, and the text is trimmed first, so input made only
                // of spaces counts as empty.
                if(Apputils.isEmpty(type)){
                    ToastUtils.showShort("请先选择物品丢失或拾取类型");
                    return;
                }

                if(Apputils.isEmpty(et_content.getText().toString().trim())){
                    ToastUtils.showShort("请大致描述您拾到物品的时间、地点、物品类型等信息");
                    return;
                }

               submitThing();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes an open photo-source popup and clears both references.
            if (showPicPop != null && popShowPic != null && popShowPic.isShowing()) {
                showPicPop.dismissPop();
                popShowPic = null;
                showPicPop = null;
                return true;
            }
            else {
                return super.onKeyDown(keyCode, event);
            }
        } else
            return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Recomputed before the switch so the crop request (160 or 161) and the crop result
            // (162) use the same target file.
            cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            switch (requestCode) {
                // picked from gallery
                case 160:
                    if (PhotoUtils.hasSdcard()) {
                        Uri uri = Uri.parse(PhotoUtils.getPath(this,data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider", new File(uri.getPath()));
                        }
                        // Request code 162 sends the cropped result back into the branch below.
                        PhotoUtils.cropImageUri(this,uri, cropImageUri, 480, 480, 162);

                    } else {
                        showToast("设备没有SD卡！");
                    }

                    break;
                // taken with camera
                case 161:

                    PhotoUtils.cropImageUri(this,imageUri1, cropImageUri, 480, 480, 162);

                    break;
                // cropped
                case 162:

                    // Reads the cropped bitmap and saves it to a file whose name argument comes
                    // from Apputils.getNetTimeC().
                    File savefileUri = BitmapUtils.saveBitmapToFile(this, PhotoUtils.getBitmapFromUri(cropImageUri, this), Apputils.getNetTimeC());


                    upPic( savefileUri);

                    break;
            }
        }
    }


    /**
     * When every permission in perms is granted under WRITE_READ_PHOTO, EasyPermissions calls this
     * method again, which is why onPermissionsGranted is empty.
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {

            selectPicPop();
        } else {
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is needed for the PermissionCallbacks methods and
        // @AfterPermissionGranted to fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("您已拒绝访问相册的相关权限");
    }

    private void submitThing(){

         List<String> paths=new ArrayList<>();
        // An empty URL adds nothing, so photos becomes an array of length 0.
        if(!Apputils.isEmpty(leftPicUrl)) paths.add(leftPicUrl);

        String[] photos = new String[paths.size()];
        paths.toArray(photos);


        // isSpliceUrl(true) makes OkGo keep any parameters on the URL while the body carries the
        // JSON built from ThingMissBean.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.CREAT_LOST).tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getSubmitType(new ThingMissBean(et_content.getText().toString().trim(),photos,type,villageId)))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("提交成功");
                            // The list screen reloads in its onResume, so the new entry appears
                            // there after this closes.
                            finishSelf();
                        } else Apputils.toastApiError(response.body().errmsg);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);

                    }
                });
    }

    /**
     * Sends the file as a multipart upload and deletes the local file on both success and error.
     * On success it stores the URL, shows the image and updates the photo counter.
     */
    private void upPic(File file) {
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP).tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.deleteDirWihtFile(file);
                        if (response.body() != null && response.body().errno == 0) {

                           leftPicUrl = response.body().data.url;

                            GlideUtils.glideUpPic(SubmitMissThingActivity.this, leftPicUrl, img_up_pic1);
                            tv_pic_num.setText("图片描述（选填）" + Apputils.getNum(leftPicUrl, null) + "/1");

                        } else Apputils.toastApiError(response.body().errmsg);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.deleteDirWihtFile(file);
                        Apputils.toastApiError(null);
                    }
                });

    }

    private void selectType(String type){
        this.type=type;

        // Exactly one of the two images shows as selected, matching the stored code.
        img_get_thing.setImageResource(type.equals("1")?R.mipmap.img_village_fix_select:R.mipmap.img_village_fix_no_select);
        img_miss_thing.setImageResource(type.equals("0")?R.mipmap.img_village_fix_select:R.mipmap.img_village_fix_no_select);

    }

    private void selectPicPop(){
        // Called before each popup, ahead of reading TakePic.fileUri for the camera.
        PhotoUtils.TakePic.refreshUrl();

        showPicPop = new ShowPicPop(this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {

                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // Below API 24 a plain file URI is passed with flag true; from 24 on a
                    // FileProvider URI is used with false. Both report back under request 161.
                    if (Build.VERSION.SDK_INT < 24) {
                        imageUri1 = Uri.fromFile(fileUri);
                        PhotoUtils.takePicture(SubmitMissThingActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), true);
                    } else {
                        imageUri1 = FileProvider.getUriForFile(SubmitMissThingActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                        PhotoUtils.takePicture(SubmitMissThingActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), false);

                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }

            }

            @Override
            public void nativePic() {
                // The gallery result returns under request 160, which leads to the crop step.
                PhotoUtils.openPic(SubmitMissThingActivity.this, 160);
            }

        });
    }
}
