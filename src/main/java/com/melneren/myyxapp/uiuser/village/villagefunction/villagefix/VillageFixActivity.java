/*
 * A property repair request screen: the user picks one of two problem types, writes an address and
 * a description, may attach up to two photos, then submits. A photo goes through a permission
 * check, a pop-up offering camera or gallery, a 480x480 crop and a multipart upload, with the
 * steps chained through onActivityResult request codes 161, 160 and 162. The URL returned by the
 * upload is stored in leftPicUrl or rightPicUrl according to currentPicIndex. Submission checks
 * type, address and description in that order, then posts them with the non-empty picture URLs as
 * JSON and closes the screen on success.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.villagefix;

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
import com.melneren.myyxapp.entity.UpVillageFixBean;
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
 * 物业报修
 */
public class VillageFixActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_village_fix;
    }

    @Override
    protected String setTitle() {
        return "物业报修";
    }

    private ImageView img_back;
    private TextView tv_submit;
    private TextView tv_line_manager;
    private RelativeLayout rl_select_self;
    private ImageView img_self_ques_icon;
    private ImageView img_select_self;
    private RelativeLayout rl_villager_ques;
    private ImageView img_villager_ques_icon;
    private ImageView img_select_village;
    private EditText et_input_fix_thing;


    /**
     * Holds SELF_QUES or VILLAGE_QUES once a row is tapped; while it is still empty, submission
     * stops with a toast.
     */
    private String type = "";
    private EditText et_input_address;
    /**
     * These three come from intent extras in initView. villageName and roomno prefill the address
     * for SELF_QUES, and villageId is sent with the request.
     */
    public String villageId = "";
    public String roomno = "";
    public String villageName = "";
    private TextView tv_pic_num;
    private ImageView img_up_pic1;
    private ImageView img_up_pic2;
    /**
     * These strings are sent unchanged as the type field of the request body, and selectType
     * compares against them to set both rows' images.
     */
    public static final String SELF_QUES = "0";
    public static final String VILLAGE_QUES = "1";

    @Override
    protected void initView() {
        // A missing extra leaves the field null, and string concatenation in selectType would then
        // insert the text "null" into the address.
        roomno = getIntent().getStringExtra("roomNo");
        villageId = getIntent().getStringExtra("villageId");
        villageName = getIntent().getStringExtra("villageName");
        img_back = findViewById(R.id.img_back);

        tv_submit = findViewById(R.id.tv_submit);
        tv_line_manager = findViewById(R.id.tv_line_manager);

        rl_select_self = findViewById(R.id.rl_select_self);
        img_self_ques_icon = findViewById(R.id.img_self_ques_icon);

        img_select_self = findViewById(R.id.img_select_self);
        rl_villager_ques = findViewById(R.id.rl_villager_ques);
        img_villager_ques_icon = findViewById(R.id.img_villager_ques_icon);

        img_select_village = findViewById(R.id.img_select_village);
        et_input_address = findViewById(R.id.et_input_address);
        et_input_fix_thing = findViewById(R.id.et_input_fix_thing);

        tv_pic_num = findViewById(R.id.tv_pic_num);
        img_up_pic1 = findViewById(R.id.img_up_pic1);
        img_up_pic2 = findViewById(R.id.img_up_pic2);
        // These two counters are declared below this method but must be found here, because the
        // text watchers added in click() write to them.
        tv_size_address = findViewById(R.id.tv_size_address);
        tv_size_fix_thing = findViewById(R.id.tv_size_fix_thing);
    }

    private TextView tv_size_address;
    private TextView tv_size_fix_thing;


    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });

        //联系客服
        tv_line_manager.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.lineManager();
            }
        });

        //选择报修类型
        rl_select_self.setOnClickListener(v -> selectType(SELF_QUES));
        rl_villager_ques.setOnClickListener(v -> selectType(VILLAGE_QUES));

        //监听
        et_input_address.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String edContext) {
                // Shows the current character count over a fixed 50; for example, typing 12
                // characters shows "12/50".
                tv_size_address.setText(edContext.length() + "/50");
            }
        });
        et_input_fix_thing.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String edContext) {
                tv_size_fix_thing.setText(edContext.length() + "/50");
            }
        });

        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The slot is recorded before the permission check. upPic reads this field when
                // its response arrives, not when the upload starts.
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

        //提交
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Checks run in order and the first failure shows its toast and returns. Trimming
                // means whitespace-only input counts as empty, and pictures are not required.
                if (Apputils.isEmpty(type)) {
                    ToastUtils.showShort("请选择报修类型");
                    return;
                }
                if (Apputils.isEmpty(et_input_address.getText().toString().trim())) {
                    ToastUtils.showShort("请简单描述报修地址");
                    return;
                }
                if (Apputils.isEmpty(et_input_fix_thing.getText().toString().trim())) {
                    ToastUtils.showShort("请简单描述报修内容");
                    return;
                }
                submitFix();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the picture pop-up is showing, back closes it and consumes the key. Clearing both
        // references makes the next picture tap build a fresh ShowPicPop; otherwise the default
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (showPicPop != null) {
                if (popShowPic != null && popShowPic.isShowing()) {
                    showPicPop.dismissPop();
                    popShowPic = null;
                    showPicPop = null;
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //选择类型
    private void selectType(String typeStr) {
        type = typeStr;
        // SELF_QUES fills the address as villageName, a full-width colon and roomno, for example
        // "A小区：302". VILLAGE_QUES clears the field, discarding anything typed.
        et_input_address.setText(typeStr.equals(SELF_QUES) ? villageName + "：" + roomno : "");

        // Each image is set from the same comparison with typeStr, so the chosen row shows the
        // selected images and the other row shows the unselected ones.
        img_select_self.setImageResource(typeStr.equals(SELF_QUES) ? R.mipmap.img_village_fix_select : R.mipmap.img_village_fix_no_select);
        img_self_ques_icon.setImageResource(typeStr.equals(SELF_QUES) ? R.mipmap.img_village_home_ok : R.mipmap.img_village_home_no);

        img_select_village.setImageResource(typeStr.equals(VILLAGE_QUES) ? R.mipmap.img_village_fix_select : R.mipmap.img_village_fix_no_select);
        img_villager_ques_icon.setImageResource(typeStr.equals(VILLAGE_QUES) ? R.mipmap.img_village_ok : R.mipmap.img_village_no);
    }


    //选择图片弹框
    private PopupWindow popShowPic;
    private ShowPicPop showPicPop;

    private void selectPicPop() {
        // Called before each pop-up; takePic and onActivityResult read PhotoUtils.TakePic.fileUri
        // and fileCropUri afterwards.
        PhotoUtils.TakePic.refreshUrl();
        showPicPop = new ShowPicPop(this);
        this.popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // 判断版本
                    if (Build.VERSION.SDK_INT < 24) {
                        imageUri1 = Uri.fromFile(fileUri);
                        // Request code 161 marks the camera result in onActivityResult.
                        PhotoUtils.takePicture(VillageFixActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), true);
                    } else {
                        //通过FileProvider创建一个content类型的Uri
                        imageUri1 = FileProvider.getUriForFile(VillageFixActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                        PhotoUtils.takePicture(VillageFixActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), false);
                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }

            }

            @Override
            public void nativePic() {
                // Request code 160 marks the gallery result in onActivityResult.
                PhotoUtils.openPic(VillageFixActivity.this, 160);
            }
        });
    }

    /**
     * Kept as a field because the camera branch of onActivityResult passes it to the crop step.
     */
    private Uri imageUri1;
    private Uri cropImageUri;

    /**
     * 上传的图片索引
     */
    private int currentPicIndex = -1;

    /**
     * An empty string means the slot has no upload. Both values feed the "x/2" label and the
     * submitted picture list.
     */
    public String leftPicUrl = "";
    public String rightPicUrl = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. cropImageUri is rebuilt from fileCropUri on
        // each result, so the crop request and its 162 result point at the same file.
        if (resultCode == RESULT_OK) {
            cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            switch (requestCode) {
                case 161:
                    //相机
                    PhotoUtils.cropImageUri(this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                case 160:
                    //相册
                    if (PhotoUtils.hasSdcard()) {
                        // The picked item is resolved to a path, parsed back into a Uri and, from
                        // Android N, wrapped as a FileProvider content Uri before being cropped.
                        // This branch relies on data being non-null.
                        String path = PhotoUtils.getPath(this, data.getData());
                        Uri imageUri = Uri.parse(path);
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider", new File(imageUri.getPath())) : imageUri;
                        PhotoUtils.cropImageUri(this, uri, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                case 162:
                    //裁剪完成
                    Bitmap photo = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    File file = BitmapUtils.saveBitmapToFile(this, photo, Apputils.getNetTimeC());
                    upPic(file);
                    break;
            }
        }
    }

    /**
     * 检查外部存储权限
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // All three permissions are checked together; if any one is missing, all of them are
        // requested.
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perm)) {
            selectPicPop();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perm);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which dispatches it to onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial ends with this toast; currentPicIndex keeps its last value.
        showToast("您已拒绝访问相册的相关权限");
    }


    /**
     * 拍照和读写权限的请求码
     */
    public static final int WRITE_READ_PHOTO = 1;

    private void upPic(File file) {
        // Sends the file as the multipart part "file", tagged with this activity.
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP)
                .tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        // The local file is deleted in both the success and the error callbacks,
                        // whatever the server answered.
                        Apputils.deleteDirWihtFile(file);
                        if (response.body() != null && response.body().errno == 0) {
                            if (currentPicIndex == 1) {
                                leftPicUrl = response.body().data.url;
                                GlideUtils.glideUpPic(VillageFixActivity.this, leftPicUrl, img_up_pic1);
                            } else {
                                rightPicUrl = response.body().data.url;
                                GlideUtils.glideUpPic(VillageFixActivity.this, rightPicUrl, img_up_pic2);
                            }
                            // The count comes from Apputils.getNum over both URLs; for example,
                            // after both slots are uploaded the label ends with "2/2".
                            tv_pic_num.setText("图片描述（选填）" + Apputils.getNum(leftPicUrl, rightPicUrl) + "/2");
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
     * 提交报修
     */
    private void submitFix() {
        // Only non-empty URLs are kept, so pics has zero, one or two entries. For example, if only
        // the second slot was uploaded, the array holds just rightPicUrl.
        List<String> picList = new ArrayList<>();
        if (!Apputils.isEmpty(leftPicUrl)) {
            picList.add(leftPicUrl);
        }
        if (!Apputils.isEmpty(rightPicUrl)) {
            picList.add(rightPicUrl);
        }
        String[] pics = new String[picList.size()];
        picList.toArray(pics);
        // The JSON body is built by GetApiJsonUtils from an UpVillageFixBean of trimmed address,
        // trimmed description, pics, type and villageId.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SUBMIT_VILLAGE_FIX)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getVillagerFixJson(new UpVillageFixBean(et_input_address.getText().toString().trim(), et_input_fix_thing.getText().toString().trim(), pics, type, villageId)))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("提交成功");
                            // Success shows a toast and closes the screen. In the failure
                            // callbacks the inputs stay in place so the user can resubmit.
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
}
