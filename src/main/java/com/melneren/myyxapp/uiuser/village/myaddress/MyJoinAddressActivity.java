/*
 * Lists the user's saved home-service and delivery addresses page by page, using an in-memory list
 * that keeps every page fetched since the last refresh and feeds the adapter. onResume and
 * pull-to-refresh reset to page 1 and reload. Load-more advances pageNum before fetching, and a
 * failed load-more rolls it back. Adapter callbacks handle each row: delete asks for confirmation
 * and then sends a DELETE, edit opens OutVillageBindActivity with the row, and set-default sends a
 * PUT. A successful delete or set-default reloads from page 1, and both add buttons open
 * OutVillageBindActivity with no bundle.
 */
package com.melneren.myyxapp.uiuser.village.myaddress;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.MyAddressAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.JoinAddressBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.village.bindaddress.OutVillageBindActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.view.pop.TrueFalseDialog;

import java.util.ArrayList;

/**
 * 用户己加入的地址列表
 */

public class MyJoinAddressActivity extends BaseTitleActivity implements MyAddressAdapter.ClikcItemCallback {

    private PullToRefreshLayout refresh;
    private RecyclerView rv_village;
    private MyAddressAdapter myAddressAdapter;
    private TextView tv_add_address;
    private LinearLayout ll_null_village, ll_data;
    private TextView tv_address_add;
    /**
     * 1-based page index sent as "pageNum"; reset to 1 by every refresh and advanced only by
     * loadMore.
     */
    private int pageNum = 1;
    /**
     * Rows from every page fetched since the last successful refresh, in arrival order; it is
     * cleared only when a refresh response succeeds, so the old rows stay on screen while a
     * refresh is in flight or after it fails.
     */
    private ArrayList<JoinAddressBean.RowsBean> addressRows = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.activity_my_join_address;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        refresh = (PullToRefreshLayout) findViewById(R.id.refresh);
        rv_village = (RecyclerView) findViewById(R.id.rv_village);
        rv_village.setLayoutManager(new LinearLayoutManager(this));
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ll_null_village = (LinearLayout) findViewById(R.id.ll_null_village);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_address_add = (TextView) findViewById(R.id.tv_address_add);
        initRefresh();
    }

    @Override
    protected void click() {
        tv_add_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, OutVillageBindActivity.class);
            }
        });

        tv_address_add.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, OutVillageBindActivity.class);
            }
        });
    }

    @Override
    protected String setTitle() {
        return "上门服务/收货地址";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so changes made in OutVillageBindActivity appear on
        // return; pages loaded before leaving are dropped and paging starts over.
        getAddressData(true);
    }

    private void initRefresh() {
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getAddressData(true);
            }

            @Override
            public void loadMore() {
                // Incremented before the request, and getAddressData decrements it again if this
                // page fails, so the next loadMore asks for the same page. Example: pages 1 and 2
                // loaded, pageNum becomes 3, the request fails, pageNum goes back to 2, and the
                // next loadMore retries page 3.
                pageNum++;
                getAddressData(false);
            }
        });
    }

    private void getAddressData(boolean isRefresh) {
        // A refresh always restarts at page 1, whatever pageNum reached through load-more.
        if (isRefresh) {
            pageNum = 1;
        }

        // Both finish calls run on every response, success or error, so the indicator stops
        // whichever gesture started the request.
        OkGo.<ResponseDataModel<JoinAddressBean>>get(HttpAddress.ADDRESS_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<JoinAddressBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<JoinAddressBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is created lazily with an empty list on the first
                            // successful response, then filled by refreshData below like any later
                            // page.
                            if (myAddressAdapter == null) {
                                myAddressAdapter = new MyAddressAdapter(MyJoinAddressActivity.this, new ArrayList<>(), MyJoinAddressActivity.this);
                                rv_village.setAdapter(myAddressAdapter);
                            }

                            // Only a successful refresh clears the list; a load-more page is
                            // appended to the rows already held.
                            if (isRefresh) {
                                addressRows.clear();
                            }
                            // A page with null rows adds nothing, but the adapter and the
                            // empty-state views are still updated below.
                            if (response.body().data.rows != null) {
                                addressRows.addAll(response.body().data.rows);
                            }
                            // The adapter gets a new list built from addressRows, not addressRows
                            // itself.
                            myAddressAdapter.refreshData(new ArrayList<>(addressRows));
                            // ll_data and ll_null_village are shown exclusively: the empty state
                            // appears only when no rows have accumulated at all.
                            ll_data.setVisibility(myAddressAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_village.setVisibility(myAddressAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Covers a null body or a nonzero errno; only a failed load-more rolls
                            // pageNum back, since a refresh already set it to 1.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<JoinAddressBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 删除地址
     */
    private void delectAddress(String addressId) {
        // The address id is appended to the DELETE path and also sent as the "id" parameter.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_ADDRESS + addressId)
                .tag(this)
                .params("id", addressId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            showToast("删除成功");
                            // Reloads from page 1 so the removed row disappears and paging
                            // restarts from a consistent list.
                            getAddressData(true);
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
     * 设置默认地址
     */
    private void setDefaultInentidy(String addressId) {
        // The PUT path is SET_ADDRESS_DEFAULT + id + "/as-default", with the id also sent as "id".
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.SET_ADDRESS_DEFAULT + addressId + "/as-default")
                .tag(this)
                .params("id", addressId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            showToast("默认地址设置成功");
                            getAddressData(true);
                        } else
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    public void delectAddress(JoinAddressBean.RowsBean rowsBean) {
        // Adapter callback for deleting a row; the network delete runs only from clickTrue, after
        // the user confirms the dialog.
        TrueFalseDialog trueFalseDialog = new TrueFalseDialog();
        trueFalseDialog.showPop("是否删除此上门服务/收货地址?",
                null,
                new TrueFalseDialog.ClickCallback() {
                    @Override
                    public void clickTrue() {
                        delectAddress(rowsBean.id);
                    }
                }).show(getSupportFragmentManager(), "delectaddress");
    }

    @Override
    public void editAddress(JoinAddressBean.RowsBean rowsBean) {
        Bundle bundle = new Bundle();
        // The edit passes the row under "tag_bean" to the same screen the add buttons open without
        // a bundle.
        bundle.putSerializable("tag_bean", rowsBean);
        changeAct(bundle, OutVillageBindActivity.class);
    }

    @Override
    public void setDefault(JoinAddressBean.RowsBean rowsBean) {
        setDefaultInentidy(rowsBean.id);
    }
}
