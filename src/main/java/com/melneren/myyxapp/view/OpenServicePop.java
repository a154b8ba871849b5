/*
 * Confirmation dialog with a title, body text, a cancel path and a setting button. setTitleContent
 * stores the texts and callback, and onViewCreated reads them when the view is built. The
 * background and cancel views only dismiss. The setting view dismisses and then calls
 * ClickCallback.clickTrue.
 */
package com.melneren.myyxapp.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;

public class OpenServicePop extends DialogFragment {
    private String title, content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero-colour drawable makes the window background transparent, so only the inflated
        // layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.pop_select_open_service, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tv_bg).setOnClickListener(new DoubleClickListener() {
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


        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // An empty or null title keeps the layout's text; the same holds for content below.
        if (!Apputils.isEmpty(title)) {
            tv_title.setText(title);
        }
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        if (!Apputils.isEmpty(content)) {
            tv_content.setText(content);
        }

        View tv_setting = view.findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // With no callback set, the setting button does nothing, not even dismiss. With
                // one, the dialog is dismissed before clickTrue runs.
                if (clickCallback != null) {
                    dismiss();
                    clickCallback.clickTrue();
                }
            }
        });
    }

    private ClickCallback clickCallback;

    /**
     * Must be called before the dialog's view is created, because the values are read only once,
     * in onViewCreated.
     */
    public void setTitleContent(String title, String content, ClickCallback clickCallback) {
        this.title = title;
        this.content = content;
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        void clickTrue();
    }
}
