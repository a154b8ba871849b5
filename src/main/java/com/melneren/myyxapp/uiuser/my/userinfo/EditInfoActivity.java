/*
 * Shows and edits the signed-in user's profile: avatar, background image, nickname, gender,
 * signature and two visibility switches. Each onResume fetches the profile and the settings from
 * the server. The settings reply sets the switches and only then attaches all click listeners.
 * Text fields are edited through popups whose callbacks post one field to the update endpoint and
 * re-fetch the profile on success. Images pass through a permission check, a source popup, camera
 * or gallery, a system crop, a multipart upload, and a second post that stores the returned URL as
 * avatar or background depending on imgUpType; back presses close whichever popup is open before
 * leaving the screen.
 */
package com.melneren.myyxapp.uiuser.my.userinfo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.entity.UpPicBean;
import com.melneren.myyxapp.entity.UserInfoBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.BitmapUtils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.PhotoUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.im.ImHelper;
import com.melneren.myyxapp.utils.im.UserCacheManager;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.SwitchButton;
import com.melneren.myyxapp.view.pop.InputNiceNamePop;
import com.melneren.myyxapp.view.pop.InputSexPop;
import com.melneren.myyxapp.view.pop.InputSignContentPop;
import com.melneren.myyxapp.view.pop.ShowPicPop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 修改个人信息
 */
public class EditInfoActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Last URL returned by the upload endpoint; it is handed straight on to the avatar or
     * background update request.
     */
    public String picUrl = "";
    /**
     * Target of the crop step. It is rebuilt from PhotoUtils.TakePic.fileCropUri on every
     * RESULT_OK result before the request code is checked, so cases 160, 161 and 162 all point at
     * the same crop file.
     */
    private Uri cropImageUri;
    /**
     * Camera output set in takePic: a file URI below API 24, a FileProvider content URI from 24
     * up. Case 161 in onActivityResult reads it back to feed the crop.
     */
    private Uri imageUri1;//拍照实体地址
    public final static int WRITE_READ_PHOTO = 1;//拍照权限请求码

    /**
     * Each popup keeps both the helper and the PopupWindow it returned; onKeyDown needs both
     * non-null and the window showing before it dismisses them and clears both fields.
     */
    private PopupWindow popShowPic;
    private ShowPicPop showPicPop;

    private PopupWindow popInputSex;
    private InputSexPop inputSexPop;
    /**
     * Profile from the last successful getUserInfo. It stays null until then, which the gender and
     * avatar-preview clicks check before using it.
     */
    private UserInfoBean dataBean;

    private PopupWindow popInputSignContent;
    private InputSignContentPop inputSignContentPop;

    private PopupWindow popInputNiceName;
    private InputNiceNamePop inputNiceNamePop;

    private PictureBrowsing pictureBrowsing;
    //---------------------------------------
    private TextView tv_sex;
    private TextView tv_sign;
    private CircleImageView img_user;
    private TextView tv_userid;
    private ImageView img_acvter_fix;
    private TextView tv_nice_name;
    private SwitchButton switch_show_chat;
    /**
     * Set by the click that starts the image flow and read in upPic's success callback: 1 sends
     * the URL to the avatar update, any other value to the background update.
     */
    private int imgUpType = 1;//默认头像为1，背景为2
    private ImageView img_my_top_bg;
    private SwitchButton switch_show_village;
    private LinearLayout ll_change_bg;

    @Override
    protected int getViewId() {
        return R.layout.activity_edit_info;
    }


    @Override
    protected String setTitle() {
        return "个人资料";
    }

    /**
     * Only binds views; listeners are attached later in click(), which runs from getMyFunction's
     * success callback.
     */
    @Override
    protected void initView() {
        tv_sex = findViewById(R.id.tv_sex);
        tv_sign = findViewById(R.id.tv_sign);
        img_user = findViewById(R.id.img_user);
        tv_userid = findViewById(R.id.tv_userid);
        img_acvter_fix = findViewById(R.id.img_acvter_fix);
        tv_nice_name = findViewById(R.id.tv_nice_name);
        switch_show_chat = findViewById(R.id.switch_show_chat);
        img_my_top_bg = findViewById(R.id.img_my_top_bg);
        switch_show_village = findViewById(R.id.switch_show_village);
        ll_change_bg = findViewById(R.id.ll_change_bg);

    }

    /**
     * Both requests run each time the screen returns to the foreground, including after the
     * camera, gallery or crop activities, so the shown data is always reloaded from the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
        getMyFunction();
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    /**
     * Called after each successful settings load, so listeners are set again every time;
     * setOnClickListener replaces the previous listener, so each view still holds exactly one. No
     * view here responds to taps until the first settings reply arrives.
     */
    @Override
    protected void click() {

        // setFunction reads both switches' isChecked when the tap is handled, so the post carries
        // the tapped switch's new state together with the other switch's current state.
        switch_show_chat.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                setFunction();
            }
        });
        switch_show_village.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                setFunction();
            }
        });
        //编辑个人签名
        tv_sign.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // A fresh popup is built on each tap and overwrites the fields, so onKeyDown
                // always sees the latest one.
                inputSignContentPop = new InputSignContentPop(EditInfoActivity.this);
                popInputSignContent = inputSignContentPop.showPop(content -> setUserSignInfo(content, "个人签名设置成功"));
            }
        });
        //编辑昵称
        tv_nice_name.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                inputNiceNamePop = new InputNiceNamePop(EditInfoActivity.this);
                popInputNiceName = inputNiceNamePop.showPop(content -> setUserNameInfo(content, "昵称设置成功"));
            }
        });
        //编辑性别
        tv_sex.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The gender popup is given dataBean.gender.code to preselect the current value;
                // before the profile has loaded there is no code, so a toast is shown instead.
                if (dataBean != null) {
                    inputSexPop = new InputSexPop(EditInfoActivity.this);
                    popInputSex = inputSexPop.showPop(gender -> setUserSexInfo(gender, "性别设置成功"), dataBean.gender.code);
                } else {
                    ToastUtils.showShort("网络异常，暂未获取到性别数据");
                }
            }
        });
        img_acvter_fix.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Set before the permission check, so the later upload knows its target even when
                // permissions are requested first and the flow resumes through
                // @AfterPermissionGranted.
                imgUpType = 1;
                checkExternalStoragePermissions();
            }
        });
        img_user.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The preview opens only when an avatar URL exists, as a one-item list starting at
                // index 0.
                if (dataBean != null && !Apputils.isEmpty(dataBean.avatar)) {
                    List<PictureBean> pictureDatas = new ArrayList<>();
                    PictureBean pictureData = new PictureBean(dataBean.avatar);
                    pictureDatas.add(pictureData);
                    pictureBrowsing = new PictureBrowsing(EditInfoActivity.this, getWindow().getDecorView(), pictureDatas, 0);
                    pictureBrowsing.show();
                }
            }
        });
        ll_change_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Same image flow as the avatar, but the uploaded URL will be saved as the
                // background.
                imgUpType = 2;
                checkExternalStoragePermissions();
            }
        });

    }

    /**
     * Only a back key-down is intercepted. Popups are checked in a fixed order: signature,
     * nickname, gender, image source, picture browser. The first one showing is dismissed, its
     * references are cleared and true is returned so the activity stays open. With none showing,
     * the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (inputSignContentPop != null && popInputSignContent != null && popInputSignContent.isShowing()) {
                inputSignContentPop.dismissPop();
                popInputSignContent = null;
                inputSignContentPop = null;
                return true;
            }
            if (inputNiceNamePop != null && popInputNiceName != null && popInputNiceName.isShowing()) {
                inputNiceNamePop.dismissPop();
                popInputNiceName = null;
                inputNiceNamePop = null;
                return true;
            }
            if (inputSexPop != null && popInputSex != null && popInputSex.isShowing()) {
                inputSexPop.dismissPop();
                popInputSex = null;
                inputSexPop = null;
                return true;
            }
            if (showPicPop != null && popShowPic != null && popShowPic.isShowing()) {
                showPicPop.dismissPop();
                popShowPic = null;
                showPicPop = null;
                return true;
            }
            if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                pictureBrowsing = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any non-OK result, such as a cancelled camera or gallery, is ignored. The request codes form
     * a chain: 160 (gallery) and 161 (camera) both start a 480x480 crop with request code 162, and
     * 162 turns the crop result into a file and uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 裁剪后路径
            Uri fileCropUriTemp = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            cropImageUri = fileCropUriTemp;
            switch (requestCode) {
                case 160:
                    //相册
                    if (PhotoUtils.hasSdcard()) {
                        Uri imageUriTemp;
                        // The gallery's content URI is resolved to a file path so it can be
                        // re-wrapped below.
                        String path = PhotoUtils.getPath(this, data.getData());
                        imageUriTemp = Uri.parse(path);
                        //Android7.0中直接使用URI(file:///)进行拍照会抛出异常，提示FileUriExposedException。
                        // 使用FileProvider兼容
                        Uri fileCropTempUri = imageUriTemp;
                        // From API 24 a file URI passed to another app throws
                        // FileUriExposedException, so the path is wrapped in a content URI from
                        // the FileProvider; the authority string must match the provider declared
                        // in the manifest.
                        if (Build.VERSION.SDK_INT >= 24) {
                            fileCropTempUri = FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider", new File(imageUriTemp.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, fileCropTempUri, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                case 161:
                    //拍照
                    PhotoUtils.cropImageUri(this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                case 162:
                    //裁剪完成
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    File file = BitmapUtils.saveBitmapToFile(this, bitmap, Apputils.getNetTimeC());
                    upPic(file);
                    break;
            }

        }
    }

    /**
     * If all three permissions are held the source popup opens at once; otherwise they are
     * requested, and because of the annotation EasyPermissions calls this method again after all
     * are granted.
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        String[] perms1 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms1)) {
            selectPicPop();
        } else {
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated method already continues the flow after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Called when any of the requested permissions is refused; the image flow simply stops after
     * the toast.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showToast("您已拒绝访问相册的相关权限");
    }

    /**
     * Null or empty text shows the "未设置" placeholder in the first color; anything else is shown
     * as-is in the second color. Used for nickname, gender and signature.
     */
    private void setTextViewContent(TextView view, String msg) {
        if (Apputils.isEmpty(msg)) {
            view.setText("未设置");
            view.setTextColor(Color.parseColor("#b2b2b2"));
        } else {
            view.setText(msg);
            view.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 选择图片
     */

    private void selectPicPop() {
        // Must run before either source is picked: it prepares PhotoUtils.TakePic.fileUri for the
        // camera and fileCropUri read later in onActivityResult.
        PhotoUtils.TakePic.refreshUrl();//初始化相关地址 主要生成裁剪地址 待用
        showPicPop = new ShowPicPop(EditInfoActivity.this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if (!PhotoUtils.hasSdcard()) {
                    //没有SD卡
                    ToastUtils.showShort("设备没有SD卡！");
                    return;
                }
                File fileUri = PhotoUtils.TakePic.fileUri;
                // Below API 24 a plain file URI is passed with the last flag true; from 24 a
                // FileProvider URI with false. Both use request code 161 and the same absolute
                // path.
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri1 = Uri.fromFile(fileUri);
                    PhotoUtils.takePicture(EditInfoActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), true);
                } else {//Android7.0及以上使用FileProvider

                    imageUri1 = FileProvider.getUriForFile(EditInfoActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                    PhotoUtils.takePicture(EditInfoActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), false);
                }
            }

            @Override
            public void nativePic() {
                // Gallery pick with request code 160, which onActivityResult sends on to the crop.
                PhotoUtils.openPic(EditInfoActivity.this, 160);
            }
        });
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // The user id is placed both in the URL path and in an "id" query parameter.
        String mSelfUserId = UserUtils.getSlefUserId(this);
        OkGo.<ResponseDataModel<UserInfoBean>>get(HttpAddress.LOOK_USER_INFO + mSelfUserId + "/profile")
                .tag(this)
                .params("id", mSelfUserId)
                .execute(new DialogCallback<ResponseDataModel<UserInfoBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UserInfoBean>> response) {
                        // errno 0 marks success; any other code shows the server's errmsg.
                        if (response.body() != null && response.body().errno == 0) {
                            dataBean = response.body().data;
                            if (!Apputils.isEmpty(dataBean.avatar)) {
                                GlideUtils.glideUserPicError(EditInfoActivity.this, dataBean.avatar, img_user);
                            }
                            if (!Apputils.isEmpty(dataBean.bg)) {
                                GlideUtils.glideInfoBgPicError(EditInfoActivity.this, dataBean.bg, img_my_top_bg);
                            }

                            setTextViewContent(tv_nice_name, dataBean.nickname);
                            // A label of "未知" is replaced in dataBean itself by an empty string,
                            // so setTextViewContent shows the placeholder. Example: "未知" becomes
                            // "" and the view then shows "未设置".
                            dataBean.gender.label=dataBean.gender.label.equals("未知")?"":dataBean.gender.label;
                            setTextViewContent(tv_sex, dataBean.gender.label);
                            setTextViewContent(tv_sign, dataBean.intro);
                            // The id shown comes from local storage via UserUtils, not from the
                            // response.
                            tv_userid.setText(mSelfUserId);
                            //添加到本地db
                            UserCacheManager.save(mSelfUserId, dataBean.nickname, dataBean.avatar);
                            //更新自己的用户信息
                            ImHelper.getInstance();
                            ImHelper.updateSelfUserInfo(false);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UserInfoBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 获取相关设置信息
     */
    private void getMyFunction() {
        OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                .tag(this)
                .execute(new DialogCallback<ResponseDataModel<MyDataBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // showSettle drives the village switch and showPrivateChat the chat
                            // switch; they are set before click() so the listeners are attached
                            // only after the switches reflect the server.
                            switch_show_village.setChecked(response.body().data.options.showSettle);
                            switch_show_chat.setChecked(response.body().data.options.showPrivateChat);
                            // Re-attaches every listener after each settings load, including the
                            // one triggered by setFunction.
                            click();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /***
     * 设置功能信息
     */
    private void setFunction() {
        // Both flags go in one body, so each tap posts the full pair. On success the settings are
        // fetched again, which resets both switches to the server values and runs click() again.
        OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                .tag(this)
                .upJson(GetApiJsonUtils.getFunctionSetJson(switch_show_village.isChecked(), switch_show_chat.isChecked()))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            //设置成功
                            ToastUtils.showShort("设置成功");
                            getMyFunction();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /***
     * 设置个人签名
     */
    private void setUserSignInfo(String intro, String msg) {
        // Posts only the signature to the shared UPDATE_INFO endpoint; on success it shows msg and
        // re-fetches the profile so the screen shows the stored value.
        OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                .tag(this)
                .upJson(GetApiJsonUtils.getSignSetJson(intro))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            //设置成功
                            ToastUtils.showShort(msg);
                            getUserInfo();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /***
     * 设置昵称
     */
    private void setUserNameInfo(String nickname, String msg) {
        // Same pattern as the signature update, with the nickname in the body; the refreshed
        // profile also updates the local user cache.
        OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                .tag(this)
                .upJson(GetApiJsonUtils.getNameSetJson(nickname))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            //设置成功
                            ToastUtils.showShort(msg);
                            getUserInfo();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /***
     * 设置性别
     */
    private void setUserSexInfo(int gender, String msg) {
        // gender is the int code chosen in the popup; the re-fetched profile supplies the label
        // that is then shown.
        OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                .tag(this)
                .upJson(GetApiJsonUtils.getSexSetJson(gender))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            //设置成功
                            ToastUtils.showShort(msg);
                            getUserInfo();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 上传图片
     */
    private void upPic(File file) {
        // Multipart upload of the cropped file under the field name "file". The local file is
        // deleted in both the success and the error callback, before the reply is checked.
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP)
                .tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        //刪除文件
                        Apputils.deleteDirWihtFile(file);
                        if (response.body() != null && response.body().errno == 0) {
                            // The returned URL is kept in picUrl and written into the profile by a
                            // second request. Example: a tap on the background row sets imgUpType
                            // to 2, so this reply goes to setUserBgInfo.
                            picUrl = response.body().data.url;
                            if (imgUpType == 1) {
                                setUserAcvtorInfo(picUrl, "头像设置成功");
                            } else {
                                setUserBgInfo(picUrl, "背景图设置成功");
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UpPicBean>> response) {
                        //刪除文件
                        Apputils.deleteDirWihtFile(file);
                        Apputils.toastApiError(null);
                    }
                });
    }

    /***
     * 设置头像
     */
    private void setUserAcvtorInfo(String url, String msg) {
        // Second step of an avatar change: stores the uploaded URL in the profile. On success the
        // profile is re-fetched, so Glide loads the new avatar and the local cache gets it.
        OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                .tag(this)
                .upJson(GetApiJsonUtils.getAcvtorSetJson(url))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            //设置成功
                            ToastUtils.showShort(msg);
                            getUserInfo();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /***
     * 设置背景信息
     */
    private void setUserBgInfo(String url, String msg) {
        // Second step of a background change; the re-fetched profile loads the new URL into
        // img_my_top_bg.
        OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                .tag(this)
                .upJson(GetApiJsonUtils.getBgSetJson(url))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            //设置成功
                            ToastUtils.showShort(msg);
                            getUserInfo();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


}
