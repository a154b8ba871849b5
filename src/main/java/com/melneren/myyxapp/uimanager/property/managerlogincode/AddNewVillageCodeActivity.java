/*
 * Creates a sub-administrator account for one village. The screen collects a phone number, a
 * remark, a gender choice and the functions ticked in the adapter's list. When the add button is
 * pressed, blank text fields or a zero function count stop the request with a toast. Otherwise the
 * data is posted as JSON to the add endpoint, with villageId from the launching intent sent as a
 * URL parameter. On success the screen toasts and closes; otherwise it shows the server's errmsg
 * or a generic error.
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

import java.util.ArrayList;
import java.util.List;

public class AddNewVillageCodeActivity extends BaseTitleActivity {
    private TextView tv_add;
    private RecyclerView rv;
    private EditText et_des;
    private EditText et_phone;
    private ImageView img_man;
    private ImageView img_women;
    private SettingVillagerCodeAdapter addVillagerCodeAdapter;
    /**
     * Starts empty and is overwritten in initView by the intent extra, which is null if the caller
     * put no "villageId".
     */
    private String villageId = "";
    /**
     * Stays "" until a gender image is tapped; the submit checks do not look at it, so an
     * untouched choice is sent as an empty string.
     */
    private String sex = "";
    // Functions already granted: none for a new code. The adapter lists every function itself.
    private List<SonCodeListBean.RowsBean.MenusBean> listMune = new ArrayList<>();


    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        rv = findViewById(R.id.rv);
        tv_add = findViewById(R.id.tv_add);
        et_des = findViewById(R.id.et_des);
        et_phone = findViewById(R.id.et_phone);
        img_man = findViewById(R.id.img_man);
        img_women = findViewById(R.id.img_women);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Adds 12dp, converted to pixels for this screen's density, as the last of four item
        // offsets.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 12)));
        addVillagerCodeAdapter = new SettingVillagerCodeAdapter(this, listMune);
        rv.setAdapter(addVillagerCodeAdapter);
    }

    @Override
    protected void click() {

        // The two images behave as a radio pair: tapping one marks it, unmarks the other and sets
        // sex to "1" for img_man or "2" for img_women.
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
        tv_add.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Checks run in order and the first failure toasts and returns, so the request is
                // sent only when phone and remark are non-blank after trimming and the function
                // count is non-zero.
                if (et_phone.getText().toString().trim().equals("")) {
                    ToastUtils.showShort("请输入子账号手机号");
                    return;
                }
                if (et_des.getText().toString().trim().equals("")) {
                    ToastUtils.showShort("请输入子账号备注");
                    return;
                }
                if (addVillagerCodeAdapter.getCanDealNum() == 0) {
                    ToastUtils.showShort("子管理员至少设置一个可操作的功能");
                    return;
                }
                addSonCode();
            }
        });
    }

    private void addSonCode() {
        // isSpliceUrl(true) makes OkGo put the params, here villageId, into the URL query while
        // upJson supplies the request body; tag(this) files the request under this activity for
        // tag-based cancelling.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.ADD_SON_CODE)
                .tag(this)
                .isSpliceUrl(true)
                .params("villageId", villageId)
                .upJson(GetApiJsonUtils.getAddSonCodeJson(sex, et_phone.getText().toString().trim(), et_des.getText().toString().trim(), addVillagerCodeAdapter.getPer()))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // errno 0 is the only success case; a null body or any other errno falls
                        // to the error toast, passing errmsg when a body exists.
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("子账号添加成功");
                            finishSelf();
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // Network or parse failures carry no server message, so the generic error
                        // is shown with null.
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_add_new_village_code;
    }

    @Override
    protected String setTitle() {
        return "添加子管理员";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

}
