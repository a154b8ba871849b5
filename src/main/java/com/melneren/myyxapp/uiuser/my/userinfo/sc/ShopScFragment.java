/*
 * Loads a paged list of shops from HttpAddress.MY_SC_SHOP into a RecyclerView inside a
 * pull-to-refresh layout. initViews sets up the views and the refresh listener, then requests the
 * first page. Pulling down asks for page 1 again, and pulling up asks for the next page. getScData
 * shares pageNum with that listener: it resets it on refresh and steps it back when a load-more
 * fails, which undoes the listener's increment. An empty result swaps the list for an empty-state
 * layout.
 */
package com.melneren.myyxapp.uiuser.my.userinfo.sc;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.MyScShopAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.MyScShopBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;

public class ShopScFragment extends BaseLazyLoadFragment {
    private PullToRefreshLayout refresh;
    private RecyclerView rv;
    private LinearLayout ll_null_layout;
    /**
     * 1-based page number sent as the pageNum query parameter.
     */
    private int pageNum = 1;
    private MyScShopAdapter myScShopAdapter;

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        rv = (RecyclerView) contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh = (PullToRefreshLayout) contentView.findViewById(R.id.refresh);
        ll_null_layout = (LinearLayout) contentView.findViewById(R.id.ll_null_layout);
        initRefresh();
        // The first page is requested here rather than in loadData, which is empty.
        getScData(true);
    }

    @Override
    public void initClick() {

    }

    public static ShopScFragment newInstance() {
        return new ShopScFragment();
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getScData(true);
            }

            @Override
            public void loadMore() {
                // Advanced before the request, and getScData steps it back if the request fails.
                // Example: after pages 1 and 2, pulling up asks for 3; a failure returns pageNum
                // to 2, so the next pull asks for 3 again.
                pageNum++;
                getScData(false);
            }
        });
    }

    private void getScData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts from page 1 and drops any load-more position.
            pageNum = 1;
        }
        // tag(this) attaches this fragment as the request's OkGo tag.
        OkGo.<ResponseDataModel<MyScShopBean>>get(HttpAddress.MY_SC_SHOP).tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<MyScShopBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyScShopBean>> response) {
                        // Both indicators are stopped on every outcome, whichever gesture started
                        // the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Only errno 0 counts as success; a null body or any other errno goes to
                        // the error branch.
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is created on the first successful response, not in
                            // initViews.
                            if (myScShopAdapter == null) {
                                myScShopAdapter = new MyScShopAdapter(getContext(), new ArrayList<>());
                                rv.setAdapter(myScShopAdapter);
                            }
                            // isRefresh is passed on so the adapter can tell a first page from a
                            // following one.
                            myScShopAdapter.refreshData(response.body().data.rows, isRefresh);
                            // With no items, the whole refresh layout is hidden and the
                            // empty-state layout shown instead, so the list cannot be pulled until
                            // a later load fills it.
                            refresh.setVisibility(myScShopAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myScShopAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Only a load-more moved pageNum forward, so only that case is rolled
                            // back.
                            if (!isRefresh) {
                                pageNum--;
                            }
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyScShopBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) {
                            pageNum--;
                        }
                        // No response body is read here, so null is passed as the message.
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_sc;
    }

    @Override
    public void loadData() {

    }
}
