/*
 * Shows a full-screen confirm dialog with a main text, an optional description, a confirm action
 * and a cancel action. showPop stores the texts and callback and returns the fragment for the
 * caller to show; onViewCreated then fills the views and wires the clicks. Confirming calls
 * clickTrue and then dismisses, while the background and cancel only dismiss.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;

public class TrueFalseDialog extends DialogFragment {
    /**
     * These three fields live only in the fragment instance and are not written to the saved
     * state, so a recreated dialog starts with all of them null.
     */
    private ClickCallback clickCallback;
    private String des;
    private String content;
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.dialog_true_false_content,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_name=view.findViewById(R.id.tv_name);
        // content is parsed as HTML through Html.fromHtml; when it is empty, tv_name keeps the
        // text from the layout.
        if (!Apputils.isEmpty(content)){
            tv_name.setText(Html.fromHtml(content));
        }

        TextView tv_des=view.findViewById(R.id.tv_des);
        // The description row is removed entirely when des is empty.
        if (Apputils.isEmpty(des)){
            tv_des.setVisibility(View.GONE);
        }else {
            tv_des.setText(des);
            tv_des.setVisibility(View.VISIBLE);
        }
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
        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The dialog closes even when no callback is set, unlike the confirm buttons in
                // the PopupWindow-based pops.
                if (clickCallback!=null){
                    clickCallback.clickTrue();
                }
                dismiss();
            }
        });
    }
    /**
     * Must run before the fragment's view is created, because onViewCreated reads the stored
     * values only once.
     */
    public TrueFalseDialog showPop(String content,String des, ClickCallback clickCallback){
        this.des=des;
        this.content=content;
        this.clickCallback=clickCallback;
        return this;

    }

    public interface ClickCallback{
        void clickTrue();

    }

}
