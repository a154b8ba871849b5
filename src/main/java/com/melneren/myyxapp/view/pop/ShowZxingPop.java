/*
 * Shows a full-screen dialog with a QR code built from a string and an optional description line.
 * The caller passes both values through showPop, which only stores them and returns the same
 * fragment so it can be shown; the view is built later in onViewCreated. Both values are written
 * to the saved instance state and read back in onCreate, so a recreated dialog draws the same code
 * and text.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.king.zxing.util.CodeUtils;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;

public class ShowZxingPop  extends DialogFragment {
    /**
     * Hidden when Apputils.isEmpty reports it empty; saved under the key "des".
     */
    private String des;
    private String zxingCode;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values are restored only on recreation; a fresh fragment keeps what showPop set before
        // it was shown.
        if (savedInstanceState != null) {
            des = savedInstanceState.getString("des");
            zxingCode = savedInstanceState.getString("zxingCode");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("des", des);
        outState.putString("zxingCode", zxingCode);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // onCreateView calls getDialog(), which relies on this dialog having been built before the
        // view.
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_get_godoor_zxing,container,false);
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
        TextView tv_des=view.findViewById(R.id.tv_des);
        // The description row is removed from the layout entirely when there is no text, instead
        // of showing an empty line.
        if (Apputils.isEmpty(des)){
            tv_des.setVisibility(View.GONE);
        }else {
            tv_des.setVisibility(View.VISIBLE);
            tv_des.setText(des);
        }
        ImageView imgQr=view.findViewById(R.id.img_zxing);
        // The QR bitmap is generated again every time the view is created, with its size taken
        // from DensityUtil.dip2px(getActivity(), 250).
        Bitmap bitmap = CodeUtils.createQRCode(zxingCode, DensityUtil.dip2px(getActivity(), 250));
        imgQr.setImageBitmap(bitmap);
        view.findViewById(R.id.img_close_zxing).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });


    }

    /**
     * Stores the values without showing anything; it has to run before the fragment's view is
     * created, because onViewCreated reads them only once.
     */
    public ShowZxingPop showPop(String zxingCode, String des ){
        this.des=des;
        this.zxingCode=zxingCode;
        return this;
    }
}
