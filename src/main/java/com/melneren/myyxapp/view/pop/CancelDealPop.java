/*
 * Centered confirmation dialog that shows a title and reports a confirm tap through
 * ClickCallback.clickTrue. Callers set title and callback with show(...) before adding the
 * fragment; onCreateView sizes the window to full width and content height, and onViewCreated
 * fills tv_name and wires the close and confirm taps. onCreate and onSaveInstanceState round-trip
 * the title.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

public class CancelDealPop extends DialogFragment {
    private ClickCallback clickCallback;
    private String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when a bundle exists; on first creation the title already set by show is
        // kept.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putString("title", title);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style resource sets the dialog's look; size and gravity are set on its window in
        // onCreateView.
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The dialog already exists here, because DialogFragment creates it before inflating the
        // view, so its window can be sized before the content is added.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_deal_cancel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_name = view.findViewById(R.id.tv_name);
        // A null title, from show never being called with no saved state, leaves the text empty.
        tv_name.setText(title);
        // Background and cancel only dismiss, without calling the callback.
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
                // The callback runs before dismiss; without a callback, confirm only dismisses.
                if (clickCallback != null) {
                    clickCallback.clickTrue();
                }
                dismiss();
            }
        });

    }


    /**
     * Only stores title and callback and returns this; it does not display the dialog. The title
     * is kept in saved state; the callback is a plain field, so a recreated fragment has it null.
     */
    public CancelDealPop show(String title, ClickCallback clickCallback) {
        this.title = title;
        this.clickCallback = clickCallback;
        return this;
    }


    public interface ClickCallback {
        void clickTrue();
    }

}
