/*
 * A bottom sheet dialog built from pop_show_pic_pop that offers two picture sources, one button
 * each, and closes after either is chosen. showPop stores the callback and returns this same
 * instance, so the caller can chain it straight into DialogFragment.show. The top area and cancel
 * only close the dialog, and the callback sits in a plain field, so a fragment recreated by the
 * system has none.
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

public class ShowPicDialog extends DialogFragment {

    //点击回调的接口
    public interface ClickCallback {
        void nativePic();

        void takePic();
    }

    /**
     * Set only through showPop. While it is null, the take and native buttons do nothing and do
     * not close the dialog.
     */
    private ClickCallback clickCallback;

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
        return inflater.inflate(R.layout.pop_show_pic_pop, container, false);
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
        view.findViewById(R.id.bt_take).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The callback runs before dismiss, so the caller can start its camera or picker
                // flow while the fragment is still attached.
                if (clickCallback != null) {
                    clickCallback.takePic();
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.bt_native).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    clickCallback.nativePic();
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns this instead of showing anything, so that show can be chained onto the call.
     */
    public ShowPicDialog showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }
}
