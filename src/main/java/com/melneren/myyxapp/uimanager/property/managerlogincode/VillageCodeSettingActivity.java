/*
 * Edits an existing sub-administrator account chosen on VillageCodeManagerActivity. The form is
 * prefilled from that screen's static clickData, which must be non-null when this screen opens.
 * The fix button sends the form as JSON in a PUT request, built with the same helper the add
 * screen uses, to the update endpoint. The request carries the account id in the path and the
 * static villageId as a URL parameter. It is sent without the blank-field and function-count
 * checks the add screen performs. On success the screen closes, and the list screen reloads in its
 * onResume.
 */
package com.melneren.myyxapp.uimanager.property.managerlogincode;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.SettingVillagerCodeAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.SonCodeListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.rv.RvItemHeight;

import java.util.List;

public class VillageCodeSettingActivity extends BaseTitleActivity {
    private EditText et_des;
    private ImageView img_man;
    /**
     * Typed as TextView here; its text, filled from clickData.mobile, is sent back by fixFunction.
     */
    private TextView et_phone;
    private ImageView img_women;
    private RecyclerView rv;
    private TextView tv_fix;
    private SettingVillagerCodeAdapter settingVillagerCodeAdapter;
    /**
     * Taken from clickData.menus, the selected account's function list, and handed to the adapter
     * as its data.
     */
    private List<SonCodeListBean.RowsBean.MenusBean> menusBeanList;
    private String sex = "";

    @Override
    protected void initView() {
        et_des = findViewById(R.id.et_des);
        img_man = findViewById(R.id.img_man);
        et_phone = findViewById(R.id.et_phone);
        img_women = findViewById(R.id.img_women);
        rv = findViewById(R.id.rv);
        tv_fix = findViewById(R.id.tv_fix);
        menusBeanList = VillageCodeManagerActivity.clickData.menus;
        // The gender code becomes a string so it compares with the "1" and "2" the images set; any
        // other code leaves both images unmarked and is sent as-is unless the user taps one.
        sex = String.valueOf(VillageCodeManagerActivity.clickData.gender.code);
        img_man.setImageResource(sex.equals("1") ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
        img_women.setImageResource(sex.equals("2") ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
        et_phone.setText(VillageCodeManagerActivity.clickData.mobile);
        et_des.setText(VillageCodeManagerActivity.clickData.remark);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 12)));
        settingVillagerCodeAdapter = new SettingVillagerCodeAdapter(this, menusBeanList);
        rv.setAdapter(settingVillagerCodeAdapter);

    }

    @Override
    protected void click() {
        img_man.setOnClickListener(view -> {
            img_man.setImageResource(R.mipmap.img_circle_ok);
            img_women.setImageResource(R.mipmap.img_circle_no);
            sex = "1";
        });
        img_women.setOnClickListener(view -> {
            img_man.setImageResource(R.mipmap.img_circle_no);
            img_women.setImageResource(R.mipmap.img_circle_ok);
            sex = "2";
        });
        tv_fix.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                fixFunction();
            }
        });

    }

    private void fixFunction() {
        // The account id from clickData is appended to the update path, and the village comes from
        // the manager screen's static villageId rather than an intent extra.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.FIX_SUN_CODE + VillageCodeManagerActivity.clickData.id)
                .tag(this)
                .isSpliceUrl(true)
                .params("villageId", VillageCodeManagerActivity.villageId)
                .upJson(GetApiJsonUtils.getAddSonCodeJson(sex, et_phone.getText().toString().trim(), et_des.getText().toString().trim(), settingVillagerCodeAdapter.getPer()))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // Success toasts and closes this screen.
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("修改成功");
                            finishSelf();
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // Failures with no server response show the generic error with a null
                        // message.
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_village_code_setting;
    }

    @Override
    protected String setTitle() {
        return "设置";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

}
