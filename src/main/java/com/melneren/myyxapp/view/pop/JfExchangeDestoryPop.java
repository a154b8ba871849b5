/*
 * Shows a full-screen dialog with a QR code built from the current user id and an order number.
 * Callers set the order number with showPop, which returns the fragment for chaining, before
 * showing it. onViewCreated builds and displays the code. onSaveInstanceState keeps the number, so
 * a recreated fragment can rebuild the same code.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.king.zxing.util.CodeUtils;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.DensityUtil;

public class JfExchangeDestoryPop extends DialogFragment {

    /**
     * Set through showPop and kept in the saved instance state (not in the fragment arguments);
     * if showPop was never called, the code text contains "null".
     */
    private String orderSn;

    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the app's centred dialog style instead of the default theme; onCreateView then
        // sizes this dialog's window.
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //获取Dialog的window窗口
        Window window = getDialog().getWindow();
        //设置窗口宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        // The window is made MATCH_PARENT both ways just above, so the inflated layout fills the
        // screen.
        return inflater.inflate(R.layout.pop_destory_exchange_pop, container, false);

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

        view.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        // A fragment recreated by the system starts with a null field, so the value written in
        // onSaveInstanceState is read back; a value already set by showPop is never overwritten.
        if (orderSn == null && savedInstanceState != null) {
            orderSn = savedInstanceState.getString("orderSn");
        }

        ImageView imgZxing = view.findViewById(R.id.img_zxing);

        // The content joins a fixed prefix, the user id, a hyphen, the order number and a fixed
        // suffix; the side length is 164 dp converted to pixels by DensityUtil.dip2px.
        Bitmap qrCode = CodeUtils.createQRCode("myyx://ExChangePurchase/" +
                UserUtils.getSlefUserId(getActivity()) + "-" + orderSn + "/Order", DensityUtil.dip2px(getContext(), 164.0F));
        imgZxing.setImageBitmap(qrCode);


    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderSn", orderSn);
    }

    /**
     * Must run before the dialog's view is created, since onViewCreated reads the field once to
     * build the code.
     */
    public JfExchangeDestoryPop showPop(String orderSn) {
        this.orderSn=orderSn;

        return this;
    }

}
