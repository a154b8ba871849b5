/*
 * A bottom sheet dialog that offers contact by phone or by chat, built from pop_line_type with the
 * bottom-to-top dialog style. The caller hands over its callback through showPop before showing
 * the fragment. The phone and chat buttons call the matching method and then close the dialog,
 * while the top area and cancel only close it. The callback sits in a plain field, so a fragment
 * recreated by the system has none.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

public class ShowLineTypeDialog extends DialogFragment {

    //点击回调的接口
    public interface ClickCallback {
        void chat();

        void phone();
    }

    /**
     * Set only by showPop. While it is null, the phone and chat buttons do nothing and do not
     * close the dialog.
     */
    private ShowLineTypeDialog.ClickCallback clickCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the bottom-to-top style for the dialog's look and its enter and exit.
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is sized here to full width and content height, and pinned to the bottom of
        // the screen.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_line_type, container, false);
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
        view.findViewById(R.id.bt_phone).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    clickCallback.phone();
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.bt_chat).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    clickCallback.chat();
                    dismiss();
                }
            }
        });
    }

    /**
     * Only stores the callback; the caller still has to show the fragment with
     * DialogFragment.show.
     */
    public void showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
