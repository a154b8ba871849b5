/*
 * Shows a centred dialog for one village: its name, settled count and creation date, a "new" badge
 * and a numbered list of activities. The village bean comes in through the constructor.
 * onViewCreated binds the views, then calls initClick and initData in that order. The add button
 * posts a guest-join request with OkGo and closes the dialog once the server reports success.
 */
package com.melneren.myyxapp.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.VillageActivityBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.TimePickUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.timeselect.WheelTime;

import java.text.ParseException;

public class JoinVillageDialog extends DialogFragment {
    private TextView tv_name, tv_join_num, tv_add_time;
    private ImageView img_cancel, img_new_add, img_add_village;
    private LinearLayout ll_activity;
    private PicGroupLayoutGroup group_activity;

    /**
     * Read by initData and by the join click. When it is null, onViewCreated closes the dialog
     * before any view is looked up.
     */
    private VillageActivityBean bean;

    /**
     * The system recreates a shown dialog through this constructor; such a dialog has no
     * village and closes itself.
     */
    public JoinVillageDialog() {
    }

    public JoinVillageDialog(VillageActivityBean bean) {
        this.bean = bean;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Sets full width, content height and centring on the dialog window, which onCreateDialog
        // has already created by this point.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_join_details_pop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning before the view lookups keeps initClick and initData from running against a
        // null bean.
        if (bean == null) {
            dismiss();
            return;
        }

        tv_name = view.findViewById(R.id.tv_name);
        img_cancel = view.findViewById(R.id.img_cancel);
        tv_join_num = view.findViewById(R.id.tv_join_num);
        tv_add_time = view.findViewById(R.id.tv_add_time);
        img_new_add = view.findViewById(R.id.img_new_add);
        ll_activity = view.findViewById(R.id.ll_activity);
        img_add_village = view.findViewById(R.id.img_add_village);
        group_activity = view.findViewById(R.id.group_activity);

        initClick();

        initData();
    }

    private void initClick() {
        img_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        img_add_village.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                guestJoin(bean.id);
            }
        });
    }

    private void initData() {
        if (bean != null) {
            tv_name.setText(bean.name);
            tv_join_num.setText(bean.settleCount + "人");
            tv_add_time.setText(bean.createdAt);

            try {
                // Both dates are parsed with the same pattern, so the difference converts to whole
                // days. Example: created 30 days before today gives diff 30, which is under 90, so
                // the badge shows; 120 days hides it. If a parse fails, the badge keeps its layout
                // state and the rest still fills in.
                long time = WheelTime.dateFormatYmd.parse(bean.createdAt).getTime();
                long curTime = WheelTime.dateFormatYmd.parse(TimePickUtils.getTimeToday_()).getTime();
                //日
                long diff = (curTime - time) / 1000 / 60 / 60 / 24;
                boolean isNew = diff < 90;
                if (isNew) {
                    img_new_add.setVisibility(View.VISIBLE);
                } else {
                    img_new_add.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The activity section is hidden when the list is null or empty, and the loop
            // condition repeats the null check, so no rows are added then.
            ll_activity.setVisibility(bean.activities != null && bean.activities.size() > 0 ? View.VISIBLE : View.GONE);
            // One params object, 200dp wide and content-high, is shared by every row. Each row is
            // numbered from 1, so the second entry "x" reads "2.x".
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(getContext(), 200f), ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int index = 0; bean.activities != null && index < bean.activities.size(); index++) {
                TextView textView = Apputils.creatTextviewLeft(getActivity(), (index + 1) + "." + bean.activities.get(index), DensityUtil.dip2px(getContext(), 5f), 15, Color.parseColor("#000000"), Color.WHITE);
                group_activity.addView(textView, params);
            }
        }
    }

    private void guestJoin(String id) {
        // Tagging the request with this dialog lets OkGo match it by tag; the body comes from the
        // village id.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.GUEST_JOIN).tag(this)
                .upJson(GetApiJsonUtils.getGuestJoinJson(id))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // errno 0 counts as success ("加入成功" means joined successfully) and closes
                        // the dialog. Any other code shows the server's errmsg and leaves it open.
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("加入成功");
                            dismiss();
                        } else {
                            ToastUtils.showShort(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // Any transport failure shows the shared API error toast, and the dialog
                        // stays open.
                        Apputils.toastApiError(null);
                    }
                });
    }
}
