/*
 * Shows one home service category in a full-screen dialog anchored to the bottom, with its
 * picture, name, remark and a price text built from its minimum price, maximum price and fee unit.
 * showPop stores the category and callback and returns the dialog, so the call can be chained. The
 * submit button notifies the callback, if there is one, and then closes the dialog. The top area
 * and the close icon only close it.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.HomeServiceShopTypeBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;

/**
 * @Package: com.melneren.myyxapp.view.pop
 * @Description: 首页服务分类点击弹窗
 */
public class ServiceOrderDetailsDialog extends DialogFragment {

    /**
     * Set only by showPop, which must run before the dialog is shown; a dialog recreated by the
     * system has none and closes itself.
     */
    private HomeServiceShopTypeBean bean;
    private ClickCallback clickCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Width and height both match the parent here, so the window covers the whole screen
        // rather than wrapping its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_service_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked before any view is bound, because every text and image below reads from bean.
        if (bean == null) {
            dismiss();
            return;
        }

        ImageView imgPic = view.findViewById(R.id.img_pic);
        GlideUtils.glideNormal(getContext(), bean.level2PicUrl, imgPic) ;
        TextView tvServiceType = view.findViewById(R.id.tv_service_type);
        tvServiceType.setText(bean.level2Name);
        TextView tvDes = view.findViewById(R.id.tv_des) ;
        tvDes.setText(bean.remark);
        TextView tvMoney = view.findViewById(R.id.tv_money) ;
        // The price label comes from one helper call that combines the range ends with the unit
        // description.
        tvMoney.setText(Apputils.getServiceMoney(bean.minPrice, bean.maxPrice,bean.feeUnitDesc));

        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        // 关闭
        view.findViewById(R.id.img_close).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        TextView tvSubmit = view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The dialog closes after submit whether or not a callback was supplied.
                if (clickCallback != null){
                    clickCallback.clickTrue();
                }
                dismiss();
            }
        });
    }

    /**
     * Must be called before the dialog is shown; the values are held only in fields and are not
     * saved with the fragment's state.
     */
    public ServiceOrderDetailsDialog showPop(HomeServiceShopTypeBean bean, ClickCallback clickCallback) {
        this.bean = bean;
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Single notification with no arguments; the caller already holds the bean it passed to
     * showPop.
     */
    public interface ClickCallback {

        public void  clickTrue() ;

    }
}
