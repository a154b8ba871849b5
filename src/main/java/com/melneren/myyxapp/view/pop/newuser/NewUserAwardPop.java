/*
 * Shows a centered dialog with the first image of an advertisement bean, and opens the bean's link
 * when the image is tapped. setDate must supply the bean before the view is created.
 * onCreateDialog builds the themed Dialog, onCreateView sizes its window, and onViewCreated binds
 * the image and the close controls. The bean lives only in a field, not in the arguments Bundle,
 * so a fragment recreated by the system finds it null and dismisses itself.
 */
package com.melneren.myyxapp.view.pop.newuser;

import android.app.Dialog;
import android.content.Intent;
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

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.AllActivityBean;
import com.melneren.myyxapp.http.pclass.ZxingPathMatchHttp;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;

public class NewUserAwardPop extends DialogFragment {
    private AllActivityBean.AdsBean bean;
    private DismissInterface dismissInterface;

    public interface DismissInterface {
        void dismissListener();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window exists here because onCreateDialog runs before onCreateView. It is sized to
        // full width with wrapped height and centered on screen.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_new_activity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without setDate the dialog closes at once instead of showing an empty view.
        if (bean == null) {
            dismiss();
            return;
        }
        getDialog().setCanceledOnTouchOutside(true);
        ImageView imgActivity = view.findViewById(R.id.img_activity);
        // pics must hold at least one entry, or get(0) throws IndexOutOfBoundsException.
        GlideUtils.glideBannerBg(getContext(), bean.pics.get(0), imgActivity);

        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        view.findViewById(R.id.img_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        imgActivity.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (bean.link != null && bean.link.contains("myyx://")) {
                    ZxingPathMatchHttp.jumpActivity(bean.link);
                } else {
                    // A link that Apputils.isEmpty rejects makes the tap do nothing.
                    if (!Apputils.isEmpty(bean.link)) {
                        startActivity(new Intent(getActivity(), WebActivity.class).
                                putExtra("title", bean.name)
                                .putExtra("url", bean.link));
                    }

                }
            }
        });
    }


    /**
     * Returns this so the call can be chained before the dialog is shown. The fragment is only
     * safe to show after this call.
     */
    public NewUserAwardPop setDate(AllActivityBean.AdsBean bean) {
        this.bean = bean;
        return this;
    }

}
