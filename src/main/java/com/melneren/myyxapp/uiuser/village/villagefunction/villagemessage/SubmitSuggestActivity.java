/*
 * Collects a text suggestion and up to three pictures for a village, then posts them. Tapping one
 * of the three image slots records the slot in currentPicIndex, checks storage and camera
 * permissions, and opens a popup to take a photo or pick one from the gallery. Results come back
 * through onActivityResult: a gallery pick (160) or a camera shot (161) is sent to a 480x480 crop
 * (162). The cropped bitmap is saved to a file and uploaded, and the returned URL is stored in
 * that slot's field and shown. Submitting sends only the text, the collected URLs and villageId,
 * sets VillageMessageActivity.needRefreshList and closes the screen.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.villagemessage;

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
import com.lzy.okgo.request.PostRequest;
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

public class SubmitSuggestActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Read from the launching intent's "villageId" extra in initView and sent in the submit body;
     * getStringExtra returns null if the extra is absent.
     */
    public String villageId="";
    private ShowPicPop showPicPop;       //拍照或者相册pop
    private PopupWindow popShowPic;
    private ImageView img_up_pic1, img_up_pic2, img_up_pic3;
    private EditText et_content;
    private TextView tv_pic_num;
    /**
     * Server URLs of the uploaded pictures, one per slot; an empty string means the slot has no
     * picture, and submitSuggest skips it.
     */
    public String leftPicUrl="";
    public String centerPicUrl="";
    public String rightPicUrl="";

    /**
     * Set by a slot's click handler before the permission check, because the picture arrives later
     * through onActivityResult; upPic treats any value other than 1 or 2 as the third slot.
     */
    private int currentPicIndex=-1;  //当前图片是选择的第几张
    private TextView tv_size_content;
    private TextView tv_sumbit;


    public static final int WRITE_READ_PHOTO = 1;

    /**
     * Camera output URI set in takePic and read back in the 161 result to start the crop.
     */
    private Uri imageUri1;
    private Uri cropImageUri;

    @Override
    protected void initView() {
         villageId=getIntent().getStringExtra("villageId");
         tv_sumbit=findViewById(R.id.tv_sumbit);
        img_up_pic3 = findViewById(R.id.img_up_pic3);
        img_up_pic2 = findViewById(R.id.img_up_pic2);
        img_up_pic1 = findViewById(R.id.img_up_pic1);
        et_content = findViewById(R.id.et_content);
        tv_pic_num = findViewById(R.id.tv_pic_num);
        tv_size_content = findViewById(R.id.tv_size_content);
    }

    @Override
    protected void click() {

        et_content.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String s) {
                // The counter only shows the length against 50; no limit is enforced in this
                // method.
                tv_size_content.setText(s.length()+"/50");
            }
        });

        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.hideKeyboard(SubmitSuggestActivity.this,et_content);
                currentPicIndex=1;
                checkExternalStoragePermissions();
            }
        });

        img_up_pic2.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.hideKeyboard(SubmitSuggestActivity.this,et_content);
                currentPicIndex=2;
                checkExternalStoragePermissions();
            }
        });

        img_up_pic3.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.hideKeyboard(SubmitSuggestActivity.this,et_content);
                currentPicIndex=3;
                checkExternalStoragePermissions();
            }
        });


        tv_sumbit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Trimmed first, so a whitespace-only suggestion counts as empty and nothing is
                // sent.
                if(Apputils.isEmpty(et_content.getText().toString().trim())){
                    ToastUtils.showShort("请填写您的建议");
                    return;
                }
                submitSuggest();
            }
        });
    }



    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the picture popup is showing, the back press closes it and is consumed; both
        // references are cleared so the next tap builds a new popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(showPicPop!=null && popShowPic!=null && popShowPic.isShowing()){
                showPicPop.dismissPop();
                popShowPic=null;
                showPicPop=null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the slot keeps any picture it already had.
        if (resultCode == RESULT_OK) {
            // Set before the switch so the crop request (160/161) and the later crop result (162)
            // use the same file.
            cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            switch (requestCode) {
                case 160://选择相册
                    if (PhotoUtils.hasSdcard()) {
                        Uri uri = data.getData();
                        String pathUri = PhotoUtils.getPath(this, uri);
                        Uri uri_cut = Uri.parse(pathUri);
                        //是否是android7.0
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri_cut=FileProvider.getUriForFile(SubmitSuggestActivity.this, "com.melneren.myyxapp.fileProvider",new File(uri_cut.getPath()));
                        }
                        // Crops to 480x480 and returns with request code 162, which triggers the
                        // upload.
                        PhotoUtils.cropImageUri(this, uri_cut, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                case 161://拍照
                        PhotoUtils.cropImageUri(this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                case 162://裁剪后的图
                    // The cropped bitmap is written to a temporary file, with
                    // Apputils.getNetTimeC() passed as the third argument; upPic deletes that file
                    // once the request finishes.
                    upPic(BitmapUtils.saveBitmapToFile(SubmitSuggestActivity.this, PhotoUtils.getBitmapFromUri(cropImageUri, this), Apputils.getNetTimeC()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 图片已先行上传，这里只提交图片链接，最多三张
     *
     */
    private void submitSuggest() {

        // URLs are gathered in slot order and empty slots are dropped; for example, with only the
        // center and right slots filled the array is [centerPicUrl, rightPicUrl], and with none it
        // is empty.
        List<String> files=new ArrayList<>();
        if(!Apputils.isEmpty(leftPicUrl)){
            files.add(leftPicUrl);
        }

        if(!Apputils.isEmpty(centerPicUrl)){
            files.add(centerPicUrl);
        }

        if(!Apputils.isEmpty(rightPicUrl))
        {
            files.add(rightPicUrl);
        }

        String[] fileList =new String[files.size()];
        files.toArray(fileList);   //将集合中的元素转换到数组中

        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SUBMIT_BILLAGE_SUGGEST)//
                .tag(this)//
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getSuggestJson(new SubmitSuggestBean(et_content.getText().toString().trim(),fileList,villageId)))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {

                        // errno 0 means success; otherwise the server's errmsg is shown, or null
                        // is passed when the body is missing.
                        if(response.body()!=null && response.body().errno==0){
                            ToastUtils.showShort("提交成功");
                            // Sets the static flag before finishing, so it is already set when
                            // this screen closes.
                            VillageMessageActivity.needRefreshList=true;
                            finishSelf();
                        }else{
                            Apputils.toastApiError(response.body()!=null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 所选图片压缩上传
     *
     * @param file
     */
    private void upPic(File file) {

        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP)//
                .tag(this)//
                .params("file", file)//
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        // The temporary compressed file is deleted on both success and error,
                        // before the response is read.
                        Apputils.deleteDirWihtFile(file);//删除压缩的临时图片
                        if(response.body()!=null && response.body().errno==0){
                            // The slot is chosen from currentPicIndex as it is when the response
                            // arrives, so it must not change while an upload is in flight.
                            if(currentPicIndex==1){
                                leftPicUrl=response.body().data.url;
                                GlideUtils.glideUpPic(SubmitSuggestActivity.this, leftPicUrl, img_up_pic1);
                            }else if(currentPicIndex==2){
                                centerPicUrl=response.body().data.url;
                                GlideUtils.glideUpPic(SubmitSuggestActivity.this, centerPicUrl, img_up_pic2);
                            }else{
                                rightPicUrl=response.body().data.url;
                                GlideUtils.glideUpPic(SubmitSuggestActivity.this, rightPicUrl, img_up_pic3);
                            }

                            // The label shows Apputils.getNum over the three slot URLs out of 3.
                            tv_pic_num.setText("图片描述（选填）"+ Apputils.getNum(leftPicUrl,centerPicUrl,rightPicUrl)+"/3");
                        }else{
                            Apputils.toastApiError(response.body()!=null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.deleteDirWihtFile(file);//删除压缩的临时图片
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * EasyPermissions calls this method again after request code WRITE_READ_PHOTO is fully
     * granted; that is how the popup opens after the user accepts.
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicPop();
        } else {
            // Shows the given rationale text and asks for all three permissions together.
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected String setTitle() {
        return "提意见";
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_submit_suggest;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    /**
     * Left empty because the annotated checkExternalStoragePermissions already continues the flow
     * after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial shows this toast, and no picture flow starts.
        showToast("您已拒绝访问相册的相关权限");
    }

    private void selectPicPop() {
        // PhotoUtils.TakePic.refreshUrl() runs before the popup is built, so it comes before
        // takePic reads PhotoUtils.TakePic.fileUri and onActivityResult reads fileCropUri.
        PhotoUtils.TakePic.refreshUrl();
        showPicPop = new ShowPicPop(this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    File file = PhotoUtils.TakePic.fileUri;
                    // Below Android 7.0 a plain file URI is passed with the last argument true;
                    // from 7.0 a FileProvider URI is passed with false. The photo returns with
                    // request code 161.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//是否是android7.0
                        imageUri1 = Uri.fromFile(file);
                        PhotoUtils.takePicture(SubmitSuggestActivity.this, imageUri1, 161, file.getAbsolutePath(), true);
                    } else {
                        imageUri1 = FileProvider.getUriForFile(SubmitSuggestActivity.this, "com.melneren.myyxapp.fileProvider",file);
                        PhotoUtils.takePicture(SubmitSuggestActivity.this, imageUri1, 161, file.getAbsolutePath(), false);
                    }
                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }
            }
            @Override
            public void nativePic() {
                // The gallery choice returns through onActivityResult with request code 160.
                PhotoUtils.openPic(SubmitSuggestActivity.this, 160);
            }
        });

    }
}
