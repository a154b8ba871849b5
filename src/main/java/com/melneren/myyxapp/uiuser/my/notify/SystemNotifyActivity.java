/*
 * Lists system notifications page by page in a pull-to-refresh RecyclerView, and shows an
 * empty-state layout when the list holds nothing. initView binds the views, installs the refresh
 * listener and fetches page 1. Pull-down and pull-up both call getNotifyData, which shares the
 * pageNum counter with the listener. Each response stops both refresh indicators, hands the rows
 * to a single adapter created on first success, and switches between the list and the empty view;
 * if a load-more request fails, its page step is undone.
 */
package com.melneren.myyxapp.uiuser.my.notify;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.SystemNotifyAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.SystemNotifyBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;

/**
 * 系统通知
 */
public class SystemNotifyActivity extends BaseTitleActivity {

    private PullToRefreshLayout refresh;
    private RecyclerView rv_notify;
    private LinearLayout ll_null_layout;
    private SystemNotifyAdapter systemNotifyAdapter;
    /**
     * 1-based page index sent as pageNum. Every refresh sets it to 1, load-more advances it before
     * the request, and it is stepped back if that request fails.
     */
    private int pageNum = 1;

    @Override
    protected int getViewId() {
        return R.layout.activity_system_notify;
    }

    @Override
    protected String setTitle() {
        return "系统通知";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        rv_notify = findViewById(R.id.rv_notify);
        rv_notify.setLayoutManager(new LinearLayoutManager(this));
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);

        initRefresh();

        getNotifyData(true);
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getNotifyData(true);
            }

            @Override
            public void loadMore() {
                // Incremented before the request so that getNotifyData asks for the next page, for
                // example page 2 after the first load.
                pageNum++;
                getNotifyData(false);
            }
        });
    }

    private void getNotifyData(boolean isRefresh) {
        if (isRefresh) pageNum = 1;
        OkGo.<ResponseDataModel<SystemNotifyBean>>get(HttpAddress.SYSTEM_NOTIFY_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new DialogCallback<ResponseDataModel<SystemNotifyBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<SystemNotifyBean>> response) {
                        // Both indicators are stopped whichever gesture started the request, so
                        // neither one keeps spinning.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();

                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is built on the first successful response and reused
                            // afterwards. isRefresh is passed on so that refreshData can tell a
                            // page-1 reload from a further page.
                            if (systemNotifyAdapter == null) {
                                systemNotifyAdapter = new SystemNotifyAdapter(SystemNotifyActivity.this, new ArrayList<>());
                                rv_notify.setAdapter(systemNotifyAdapter);
                            }
                            systemNotifyAdapter.refreshData(response.body().data.rows, isRefresh);
                            // Visibility depends on the adapter's total count after the update: 0
                            // items hides the list and shows ll_null_layout, and any other count
                            // does the reverse.
                            rv_notify.setVisibility(systemNotifyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(systemNotifyAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Undoes the loadMore increment so the next pull-up asks for the same
                            // page again. A failed page 3 leaves pageNum at 2, and the retry
                            // requests page 3.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<SystemNotifyBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected void click() {

    }
}
