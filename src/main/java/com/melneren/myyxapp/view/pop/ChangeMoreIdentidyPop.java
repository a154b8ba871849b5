/*
 * Bottom sheet dialog that turns a list of MyIdentyBean entries into role buttons and reports the
 * chosen role through ClickCallback. Callers pass the list and callback with showPop before the
 * fragment is shown; onViewCreated dismisses at once if no list was set, otherwise wires the
 * background and cancel to close and, for each entry, reveals the button matching its role.code
 * and binds it to the matching callback with that entry's data before dismissing. Neither list nor
 * callback is saved in the bundle, so a recreated fragment has a null list and closes itself.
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
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;

import java.util.List;

public class ChangeMoreIdentidyPop extends DialogFragment {
    private ClickCallback clickCallback;
    private List<MyIdentyBean> listPermiss;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Bottom-to-top style; the window is pinned to the bottom and sized to full width in
        // onCreateView.
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_change_more_identidy_pop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No list means showPop was not called or the fragment was recreated; the dialog closes
        // before any button is wired.
        if (listPermiss == null) {
            dismiss();
            return;
        }
        backClick(view);
        // Buttons that no entry matches keep their layout visibility and get no listener; an empty
        // list wires only background and cancel.
        TextView bt_publicize = view.findViewById(R.id.bt_publicize);
        TextView bt_property = view.findViewById(R.id.bt_property);
        TextView BT_PROPERTY_SON = view.findViewById(R.id.bt_property_son);
        TextView bt_recovery = view.findViewById(R.id.bt_recovery);
        TextView bt_home_service = view.findViewById(R.id.bt_home_service);
        TextView BT_DESTORY_CARD = view.findViewById(R.id.bt_destory_card);
        // role and role.code must be non-null for equals.
        for (int i = 0; i < listPermiss.size(); i++) {
            // finalI captures the current index for the listeners, since the loop variable i is
            // not effectively final.
            int finalI = i;

            // Each entry matches at most one branch and codes outside the chain are ignored. If
            // two entries share a code, the later listener replaces the earlier one; e.g. recovery
            // entries at indexes 0 and 2 make bt_recovery report index 2's villageId.
            if (listPermiss.get(i).role.code.equals(Apputils.IDEN_RECOVER)) {
                bt_recovery.setVisibility(View.VISIBLE);
                bt_recovery.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        // Every action calls back before dismiss; with a null callback the tap
                        // leaves the dialog open.
                        if (clickCallback != null) {
                            // recovery takes the code before the villageId, the reverse of the
                            // order property and propertySon use.
                            clickCallback.recovery(listPermiss.get(finalI).role.code, listPermiss.get(finalI).villageId);
                            dismiss();
                        }
                    }
                });
            } else if (listPermiss.get(i).role.code.equals(Apputils.IDEN_DOOR_SUGGEST)) {
                bt_publicize.setVisibility(View.VISIBLE);
                bt_publicize.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null) {
                            // publicize takes no data from the entry.
                            clickCallback.publicize();
                            dismiss();
                        }
                    }
                });
            } else if (listPermiss.get(i).role.code.equals(Apputils.IDEN_VILLAGE_MANAGER_MAST)) {
                bt_property.setVisibility(View.VISIBLE);
                bt_property.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null) {
                            // Passes the captured entry's villageId, role.label as roleName,
                            // role.code and its menus list.
                            clickCallback.property(listPermiss.get(finalI).villageId,
                                    listPermiss.get(finalI).role.label, listPermiss.get(finalI).role.code, listPermiss.get(finalI)
                                            .menus);
                            dismiss();
                        }
                    }
                });
            } else if (listPermiss.get(i).role.code.equals(Apputils.IDEN_VILLAGE_MANAGER)) {
                BT_PROPERTY_SON.setVisibility(View.VISIBLE);
                BT_PROPERTY_SON.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null) {
                            // Same arguments as property, but reached through bt_property_son for
                            // the IDEN_VILLAGE_MANAGER code.
                            clickCallback.propertySon(listPermiss.get(finalI).villageId,
                                    listPermiss.get(finalI).role.label, listPermiss.get(finalI).role.code, listPermiss.get(finalI)
                                            .menus);
                            dismiss();
                        }
                    }
                });
            } else if (listPermiss.get(i).role.code.equals(Apputils.IDEN_HOME_SERVICE)) {
                bt_home_service.setVisibility(View.VISIBLE);
                bt_home_service.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null) {
                            // homeService gets the whole entry rather than single fields.
                            clickCallback.homeService(listPermiss.get(finalI));
                            dismiss();
                        }
                    }
                });
            } else if (listPermiss.get(i).role.code.equals(Apputils.IDEN_DESTORY_CARD)) {
                BT_DESTORY_CARD.setVisibility(View.VISIBLE);
                BT_DESTORY_CARD.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null) {
                            // The bt_destory_card button reports through exChangePurchase, with
                            // the whole entry.
                            clickCallback.exChangePurchase(listPermiss.get(finalI));
                            dismiss();
                        }
                    }
                });
            }
        }


    }


    /**
     * Background and cancel close without calling any callback method.
     */
    private void backClick(View view) {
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
    }


    /**
     * Stores list and callback and returns this for chaining; it does not show the dialog. The
     * list is stored by reference and read both in onViewCreated and at tap time by index, so
     * later changes by the caller are seen.
     */
    public ChangeMoreIdentidyPop showPop(List<MyIdentyBean> listPermiss, ClickCallback clickCallback) {
        this.listPermiss = listPermiss;
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Each method is reached from one role button; onViewCreated decides which role.code leads to
     * which.
     */
    public interface ClickCallback {
        void publicize();

        void property(String villageId, String roleName, String roleCode, List<MyIdentyBean.MenusBean> menus);

        void propertySon(String villageId, String roleName, String roleCode, List<MyIdentyBean.MenusBean> menus);

        void recovery(String roleCode, String villageId);

        void homeService(MyIdentyBean myIdentyBean1);

        void exChangePurchase(MyIdentyBean myIdentyBean1);
    }
}
