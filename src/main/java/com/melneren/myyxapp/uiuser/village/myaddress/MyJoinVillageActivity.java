/*
 * Shows the villages the user has joined as one unpaged list, reloaded on resume, on
 * pull-to-refresh and after each successful unbind or default switch. Adapter callbacks open
 * pop-ups whose confirm lambdas send the matching DELETE or PUT request, or they start
 * BindVillageIdentidyActivity for authentication. Each pop-up helper and the PopupWindow its
 * showPop returns are held as a pair of fields, so that onKeyDown can let Back close a showing
 * pop-up first and then clear both fields. The add-village entry opens a pop-up offering scan, map
 * or other joining, and each choice starts a different activity.
 */
package com.melneren.myyxapp.uiuser.village.myaddress;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.MyVillageAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.JoinVillageListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.village.bindaddress.BindVillageIdentidyActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.JoinVillageActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.OutVillageBindActivity;
import com.melneren.myyxapp.uiuser.village.zxing.HomeZxingActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.view.pop.joinvillage.SelectVillageJoinTypePop;
import com.melneren.myyxapp.view.pop.myvillage.ChangeHasAuthIdentidyPop;
import com.melneren.myyxapp.view.pop.myvillage.ChangeNoAuthIdentidyPop;
import com.melneren.myyxapp.view.pop.myvillage.UbindIdentidyPop;

import java.util.List;

/**
 * 用户己加入的小区列表
 */

public class MyJoinVillageActivity extends BaseTitleActivity implements MyVillageAdapter.ClikcItemCallback {

    private ImageView img_back;
    private PullToRefreshLayout refresh;
    private RecyclerView rv_village;
    private MyVillageAdapter myVillageAdapter;
    private LinearLayout ll_null_village;
    private LinearLayout ll_add_village;
    /**
     * Pop-up helpers and their PopupWindows are kept in pairs: onKeyDown checks isShowing on the
     * window, dismisses through the helper, then nulls both.
     */
    private PopupWindow popUbindIdentidy;
    private UbindIdentidyPop ubindIdentidyPop;
    private ChangeNoAuthIdentidyPop changeNoAuthIdentidyPop;
    private PopupWindow popChangeNoAuthIdentidy;
    private ChangeHasAuthIdentidyPop changeHasAuthIdentidyPop;
    private PopupWindow popChangeHasAuthIdentidy;
    private SelectVillageJoinTypePop selectVillageJoinTypePop;
    private PopupWindow popSelectVillageJoinType;


    @Override
    protected int getViewId() {
        return R.layout.activity_main_village;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        rv_village = (RecyclerView) findViewById(R.id.rv_village);
        rv_village.setLayoutManager(new LinearLayoutManager(this));
        refresh = (PullToRefreshLayout) findViewById(R.id.refresh);
        ll_add_village = (LinearLayout) findViewById(R.id.ll_add_village);
        ll_null_village = (LinearLayout) findViewById(R.id.ll_null_village);
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getVillageData();
    }

    @Override
    protected String setTitle() {
        return "我的小区";
    }

    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });

        ll_add_village.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                villageJoinTypePop();
            }
        });
    }

    // 返回键先关闭正在显示的弹框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pop-ups are checked in a fixed order, and the first one found showing consumes the Back
        // press, so each press closes at most one pop-up. A pop-up closed some other way leaves
        // its fields set, but isShowing is false, so it is skipped and Back falls through to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ubindIdentidyPop != null) {
                if (popUbindIdentidy != null && popUbindIdentidy.isShowing()) {
                    ubindIdentidyPop.dismissPop();
                    popUbindIdentidy = null;
                    ubindIdentidyPop = null;
                    return true;
                }
            }

            if (changeNoAuthIdentidyPop != null) {
                if (popChangeNoAuthIdentidy != null && popChangeNoAuthIdentidy.isShowing()) {
                    changeNoAuthIdentidyPop.dismissPop();
                    popChangeNoAuthIdentidy = null;
                    changeNoAuthIdentidyPop = null;
                    return true;
                }
            }

            if (changeHasAuthIdentidyPop != null) {
                if (popChangeHasAuthIdentidy != null && popChangeHasAuthIdentidy.isShowing()) {
                    changeHasAuthIdentidyPop.dismissPop();
                    popChangeHasAuthIdentidy = null;
                    changeHasAuthIdentidyPop = null;
                    return true;
                }
            }
            if (selectVillageJoinTypePop != null) {
                if (popSelectVillageJoinType != null && popSelectVillageJoinType.isShowing()) {
                    selectVillageJoinTypePop.dismissPop();
                    popSelectVillageJoinType = null;
                    selectVillageJoinTypePop = null;
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When isGuest is true, ChangeNoAuthIdentidyPop is shown without the village name and address.
     * Otherwise ChangeHasAuthIdentidyPop is shown with them. Confirming either one makes bindId the
     * default.
     */
    @Override
    public void changeIdentidy(boolean isGuest, final String bindId, String villageName, String address) {
        //切换身份
        if (isGuest) {
            // Each call builds a new pop-up and overwrites the fields, so onKeyDown tracks only
            // the most recent pop-up of each kind.
            changeNoAuthIdentidyPop = new ChangeNoAuthIdentidyPop(this);
            popChangeNoAuthIdentidy = changeNoAuthIdentidyPop.showPop(() -> {
                setDefaultInentidy(bindId);
            });
            return;
        }
        changeHasAuthIdentidyPop = new ChangeHasAuthIdentidyPop(this);
        popChangeHasAuthIdentidy = changeHasAuthIdentidyPop.showPop(villageName, address, () -> {
            setDefaultInentidy(bindId);
        });
    }

    @Override
    public void auth(int villageId) {
        Bundle bundle = new Bundle();
        // The int village id is passed as a string extra under "villageId".
        bundle.putString("villageId", String.valueOf(villageId));
        changeAct(bundle, BindVillageIdentidyActivity.class);
    }

    @Override
    public void unBind(String bindId, String villageName, String address) {
        // The unbind request is sent only from the confirm lambda; the field pair lets Back
        // dismiss this pop-up.
        ubindIdentidyPop = new UbindIdentidyPop(this);
        popUbindIdentidy = ubindIdentidyPop.showPop(villageName, address, () -> {
            unBindVillage(bindId);
        });
    }

    private void initRefresh() {
        // Load-more is turned off because the list endpoint takes no paging parameters and returns
        // every joined village at once; the loadMore callback is left empty to match.
        refresh.setCanLoadMore(false);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageData();
            }

            @Override
            public void loadMore() {

            }
        });
    }

    private void getVillageData() {
        // Sent without pageNum or pageSize; each response replaces the whole list rather than
        // appending to it.
        OkGo.<ResponseDataModel<List<JoinVillageListBean>>>get(HttpAddress.JOIN_VILLAGE_LIST)
                .tag(this)
                .execute(new JsonCallback<ResponseDataModel<List<JoinVillageListBean>>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<JoinVillageListBean>>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The first successful response creates the adapter with its data, and
                            // later ones hand the new list to refreshData.
                            if (myVillageAdapter == null) {
                                myVillageAdapter = new MyVillageAdapter(MyJoinVillageActivity.this, response.body().data, MyJoinVillageActivity.this);
                                rv_village.setAdapter(myVillageAdapter);
                            } else
                                myVillageAdapter.refreshData(response.body().data);

                            // The whole refresh layout is hidden when the list is empty, so
                            // reloading then comes from onResume rather than a pull gesture.
                            refresh.setVisibility(myVillageAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_village.setVisibility(myVillageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<JoinVillageListBean>>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // An error response stops the indicators but leaves the current list and
                        // empty-state views unchanged.
                        Apputils.toastApiError(null);
                    }
                });
    }


    private void unBindVillage(String bindId) {
        // The DELETE path is UNDING_VILLAGE + bindId + "/unbinding", with bindId also sent as
        // "id".
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.UNDING_VILLAGE + bindId + "/unbinding")
                .tag(this)
                .params("id", bindId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            showToast("解绑成功");
                            // Reloads the full list so the unbound village disappears and the
                            // empty state updates.
                            getVillageData();
                        } else
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 设置默认小区
     */
    private void setDefaultInentidy(String bindId) {
        // The PUT path is SET_DEFAULT + bindId + "/as-default", with bindId also sent as "id";
        // both branches of changeIdentidy end here.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.SET_DEFAULT + bindId + "/as-default")
                .tag(this)
                .params("id", bindId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            showToast("切换成功");
                            // Reloads the list so the adapter shows the new default village.
                            getVillageData();
                        } else
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 选择小区加入方式弹框
     */
    private void villageJoinTypePop() {
        //选择小区加入方式弹框
        selectVillageJoinTypePop = new SelectVillageJoinTypePop(this);
        // Each choice starts a different activity with no bundle; the field pair lets Back dismiss
        // this pop-up before leaving the screen.
        popSelectVillageJoinType = selectVillageJoinTypePop.showPop(new SelectVillageJoinTypePop.ClickCallback() {
            @Override
            public void zxingAdd() {
                changeAct(null, HomeZxingActivity.class);
            }

            @Override
            public void mapAdd() {
                changeAct(null, JoinVillageActivity.class); // 地图添加
            }

            @Override
            public void otherJoin() {
                // This is the same screen the address list opens for adding an address.
                changeAct(null, OutVillageBindActivity.class);
            }
        });
    }
}
