/*
 * Shows a bottom-anchored dialog for rating and reviewing a service order. It displays the order's
 * catalog picture, name and remark, collects a text review, up to two picture URLs and a star
 * score, and hands them to the caller's ClickCallback on confirm. The caller must supply the order
 * and callback through showPop before the dialog is shown. Adding a picture is a round trip: a
 * slot tap records the slot index, and once storage and camera permissions are held the callback
 * is asked to open a picker. The caller then returns the uploaded URL through setPicUrl, which
 * fills the slot recorded last.
 */
package com.melneren.myyxapp.view.pop;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.MyServiceOrderBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.MyTextWatch;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.StarShowView;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Package: com.melneren.myyxapp.view.pop
 * @Description: 服务订单评价弹窗
 */
public class ServiceOrderCommentPop extends DialogFragment implements EasyPermissions.PermissionCallbacks {

    public static final int WRITE_READ_PHOTO = 0x01;

    private ClickCallback clickCallback;
    private MyServiceOrderBean.RowsBean rowsBean;
    /**
     * Score sent on confirm; it starts at 5 and each star tap replaces it, so a user who never
     * taps the stars submits 5.
     */
    private int scoreSelect = 5;

    private ImageView img_up_pic1, img_up_pic2;

    /**
     * Uploaded URLs for slot one and slot two; an empty string marks a slot that has no picture
     * yet.
     */
    private String imgUrl1 = "";
    private String imgUrl2 = "";

    private TextView tv_pic_num;

    /**
     * Slot the next setPicUrl call fills: 1 or 2 after a slot tap, and -1 before any tap.
     */
    private int currentPicIndex = -1;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists here because onCreateDialog runs first; full width, content
        // height and bottom gravity make it sit along the bottom edge.
        Window window = getDialog().getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_service_order_comment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_close).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        ImageView imgPic = view.findViewById(R.id.img_pic);
        // rowsBean is read while binding, so showPop must have stored it before the dialog is
        // shown.
        GlideUtils.glideNormal(getContext(), rowsBean.l2CatalogPic, imgPic);
        TextView tvType = view.findViewById(R.id.tv_type);
        tvType.setText(rowsBean.l2CatalogName);
        TextView tvTypeDes = view.findViewById(R.id.tv_type_des);
        tvTypeDes.setText(rowsBean.l2CatalogRemark);

        TextView tv_num = view.findViewById(R.id.tv_num);
        EditText et_content = view.findViewById(R.id.et_content);
        et_content.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String content) {
                // The counter shows the current length out of 50, so 12 typed characters read
                // "12/50".
                tv_num.setText(content.length() + "/50");
            }
        });

        tv_pic_num = view.findViewById(R.id.tv_pic_num);

        img_up_pic1 = view.findViewById(R.id.img_up_pic1);
        img_up_pic1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The index is set before the permission check because the picked URL arrives
                // later through setPicUrl, which reads it to choose the slot.
                currentPicIndex = 1;
                checkExternalStoragePermissions();
            }
        });
        img_up_pic2 = view.findViewById(R.id.img_up_pic2);
        img_up_pic2.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                currentPicIndex = 2;
                checkExternalStoragePermissions();
            }
        });

        StarShowView starView = view.findViewById(R.id.star_view);
        starView.setStarViewHeight(23f);
        starView.setStarClickListener(score -> scoreSelect = score);

        TextView tv_true = view.findViewById(R.id.tv_true);
        tv_true.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // With no callback, a confirm tap does nothing and the dialog stays open.
                if (clickCallback != null) {
                    // Blank or whitespace-only text is rejected with a toast and the dialog stays
                    // open; the trimmed text is what gets sent.
                    if (Apputils.isEmpty(et_content.getText().toString().trim())) {
                        ToastUtils.showShort("您可以用一句简单的话去描述本次服务");
                        return;
                    }
                    clickCallback.clickTrue(et_content.getText().toString().trim(),
                            Apputils.getImgPicsArr(imgUrl1, imgUrl2), scoreSelect);
                    dismiss();
                }
            }
        });
    }

    public ServiceOrderCommentPop showPop(MyServiceOrderBean.RowsBean rowsBean, ClickCallback clickCallback) {
        this.rowsBean = rowsBean;
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Writes to the slot recorded by the last tap: index 1 fills slot one, and any other value
     * fills slot two. The count label is then rebuilt from both URLs against a maximum of 2.
     */
    public void setPicUrl(String imgUrl) {
        if (currentPicIndex == 1) {
            imgUrl1 = imgUrl;
            GlideUtils.glideUpPic(getContext(), imgUrl1, img_up_pic1);
        } else {
            imgUrl2 = imgUrl;
            GlideUtils.glideUpPic(getContext(), imgUrl2, img_up_pic2);
        }
        tv_pic_num.setText(Apputils.getNum(imgUrl1, imgUrl2) + "/2");
    }

    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            if (clickCallback != null) {
                clickCallback.selectPicPop();
            }
        } else {
            EasyPermissions.requestPermissions(this, "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls the granted or denied callbacks
        // and the annotated rerun.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Runs when any requested permission is refused; no picker opens, and the slot index stays
        // set.
        ToastUtils.showShort("您已拒绝访问相册的相关权限");
    }

    public interface ClickCallback {

        /**
         * Receives the trimmed review text, the picture array built from both slot URLs, and the
         * star score.
         */
        public void clickTrue(String remarkDesc, String[] picUrl, int finalScore);

        /**
         * Asked to open a picture picker; the chosen picture's URL is expected back through
         * setPicUrl.
         */
        public void selectPicPop();
    }
}
