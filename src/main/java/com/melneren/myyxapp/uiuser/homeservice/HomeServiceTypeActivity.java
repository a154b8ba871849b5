/*
 * Shows every home-service category in a list and, when the user taps a second-level type, opens
 * HomeServiceSearchActivity preset to that type. initView reads the address id from the intent and
 * starts the category request. The adapter is built only when that request succeeds, so the list
 * stays empty after an error. The address id is passed through to the search screen unchanged.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.HomeServiceTypeAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.AllServiceTypeBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.Apputils;

import java.util.List;

/**
 * @ClassName: HomeServiceTypeActivity
 * @Description: 全部分类列表
 */
public class HomeServiceTypeActivity extends BaseTitleActivity {
    private RecyclerView rv_type;

    public static final String SERVICE_TYPE_ID = "service_type_id";
    public static final String SERVICE_TYPE_NAME = "service_type_name";
    public static final String ADDRESSID = "addressId";
    private HomeServiceTypeAdapter homeServiceTypeAdapter;
    /**
     * Address id from the intent, forwarded to the search screen on each item tap; it is null if
     * the caller passed none.
     */
    private String addressId= "";

    @Override
    protected int getViewId() {
        return R.layout.activity_home_service_type;
    }
    @Override
    protected String setTitle() {
        return "全部服务";
    }
    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
    @Override
    protected void click() {
    }
    @Override
    protected void initView() {
        if(getIntent().hasExtra(SERVICE_TYPE_ID)){
            getIntent().hasExtra(SERVICE_TYPE_NAME);
        }

        addressId = getIntent().getStringExtra(ADDRESSID);
        rv_type = findViewById(R.id.rv_type);
        rv_type.setLayoutManager(new LinearLayoutManager(this));

        getAllType();
    }

    /**
     * Opens the category list; the type id and name are stored as extras under SERVICE_TYPE_ID and
     * SERVICE_TYPE_NAME, and addressId is the value that later reaches the search screen.
     */
    public static void startAct(Activity activity,String addressId, String serviceTypeId, String serviceTypeName) {
        Intent intent = new Intent();
        intent.putExtra(ADDRESSID,addressId);
        intent.putExtra(SERVICE_TYPE_ID,serviceTypeId);
        intent.putExtra(SERVICE_TYPE_NAME,serviceTypeName);
        intent.setClass(activity,HomeServiceTypeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Requests all categories with empty id, level and name parameters; a missing body or a
     * nonzero errno shows the server message as a toast and leaves the list without an adapter.
     */
    private void getAllType() {
        OkGo.<ResponseDataModel<List<AllServiceTypeBean>>>get(HttpAddress.ALL_SERVICE_TYPE)
                .tag(this)
                .params("id","")
                .params("level","")
                .params("name","")
                .execute(new JsonCallback<ResponseDataModel<List<AllServiceTypeBean>>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<AllServiceTypeBean>>> response) {
                        if (response.body() == null || response.body().errno!=0) {
                            Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                            return;
                        }

                        // The adapter receives the reply data directly; its callback passes the
                        // tapped second-level type's id and name to startAct.
                        homeServiceTypeAdapter = new HomeServiceTypeAdapter(HomeServiceTypeActivity.this,response.body().data);
                        homeServiceTypeAdapter.setCliclCallback(new HomeServiceTypeAdapter.CliclCallback() {
                            @Override
                            public void clickItemFunction(String twoTypeId, String twoTypeName) {
                                HomeServiceSearchActivity.startAct(HomeServiceTypeActivity.this,twoTypeId,twoTypeName,addressId);
                            }
                        });
                        rv_type.setAdapter(homeServiceTypeAdapter);
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<List<AllServiceTypeBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
