/*
 * Shows a village's feature switches as a list and lets the user turn them on or off and save
 * them. Startup fills the shared list listMune with the default entries, fetches the village
 * details, and lets Apputils.refreshFunctionOpenState write the server's switcher into that same
 * list before it is handed to the adapter. The edit label's Boolean tag holds the mode. Each tap
 * flips the tag, the label and the adapter's edit state. Leaving edit mode sends the seven
 * function states in a PUT, and a successful save fetches the details again to redraw the list.
 */
package com.melneren.myyxapp.uimanager.property.openfunction;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.VillageFunctionOpenAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.entity.VillageDetailsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.rv.RvItemHeight;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通小区功能
 */
public class VillageFunctionOpenActivity extends BaseTitleActivity {
    private TextView tv_edit;
    private VillageFunctionOpenAdapter villageFunctionOpenAdapter;
    private RecyclerView rv;
    private String villageId="";
    /**
     * Filled once in initView, then updated in place by refreshFunctionOpenState. The adapter
     * receives this same list object.
     */
    private List<MyIdentyBean.MenusBean> listMune = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.activity_village_function_open;
    }

    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        tv_edit = findViewById(R.id.tv_edit);
        // The tag must be set before any click, because click() casts it straight to boolean.
        tv_edit.setTag(false);//默认不可编辑
        /*判断，当列表为收缩阶段只展示,tv_edit为编辑，
         * 展开阶段：tv_edit为保存，列表可修改状态
         * */
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 12)));
        // The list is filled before the request goes out, so the response callback has entries to
        // update.
        listMune.addAll(Apputils.addVillageFunction(true));
        getVillageFunction();
    }

    @Override
    protected void click() {
        tv_edit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The adapter only exists after a detail fetch that returned options. Taps before
                // that change nothing.
                if (villageFunctionOpenAdapter == null) return;
                // isOpenEdit is the state before this tap. false means edit mode is entered and
                // the label shows save. true means edit mode ends, the label shows edit again, and
                // the save runs.
                boolean isOpenEdit = (boolean) tv_edit.getTag();
                tv_edit.setTag(!isOpenEdit);
                tv_edit.setText(isOpenEdit ? "编辑" : "保存");
                villageFunctionOpenAdapter.setEditState(!isOpenEdit);
                if (isOpenEdit) {//保存
                    // The save runs only on the tap that leaves edit mode, after the adapter has
                    // already been switched to read-only.
                    saveVillageFunction();
                }
            }
        });
    }

    private void getVillageFunction() {
        // The village id is sent both in the path and as the "id" parameter.
        OkGo.<ResponseDataModel<VillageDetailsBean>>get(HttpAddress.VILLIAGE_DETAILS + villageId).tag(this)
                .params("id", villageId)
                .execute(new JsonCallback<ResponseDataModel<VillageDetailsBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<VillageDetailsBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            ToastUtils.showShort(response.body().errmsg);
                            return;
                        }
                        // With no options the adapter is never created, so the edit label stays
                        // inert.
                        if (response.body().data.options != null) {
                            Apputils.refreshFunctionOpenState(response.body().data.options.switcher, listMune);
                            // The adapter is created on the first fetch only. Later fetches, such
                            // as the one after a save, reuse it and refresh its data.
                            if (villageFunctionOpenAdapter == null) {
                                villageFunctionOpenAdapter = new VillageFunctionOpenAdapter(VillageFunctionOpenActivity.this, listMune, false);
                                rv.setAdapter(villageFunctionOpenAdapter);
                            }
                            villageFunctionOpenAdapter.refreshPerFunction(listMune);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void saveVillageFunction() {
        // isSpliceUrl(true) puts the "id" param on the URL, so the request body can carry only the
        // JSON.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.FUNCTION_SETTING + villageId + "/setting").tag(this)
                .isSpliceUrl(true)
                .params("id", villageId)
                .upJson(GetApiJsonUtils.getFunctionSetJson(
                        villageFunctionOpenAdapter.getFunctionState("小区建议"),
                        villageFunctionOpenAdapter.getFunctionState("呼叫保安"),
                        villageFunctionOpenAdapter.getFunctionState("小区通知"),
                        villageFunctionOpenAdapter.getFunctionState("投诉举报"),
                        villageFunctionOpenAdapter.getFunctionState("小区民警"),
                        villageFunctionOpenAdapter.getFunctionState("物业报修"),
                        villageFunctionOpenAdapter.getFunctionState("客人到访")))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }
                        ToastUtils.showShort("保存成功");
                        // The details are fetched again so the list shows the state the server
                        // stored.
                        getVillageFunction();
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected String setTitle() {
        return "小区功能";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
