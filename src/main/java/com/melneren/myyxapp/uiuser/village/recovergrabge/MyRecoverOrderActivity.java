/*
 * Shows the user's paged list of home-pickup recycling orders and lets them open, cancel or delete
 * one. Every load goes through getRecoverData, which fetches one page using the shared pageNum
 * counter. Resuming and pull-to-refresh reset the counter to 1 and replace the list, while
 * load-more raises it and appends. The adapter is built only on the first successful response. Its
 * click callbacks lead back into this activity: details open a screen or popup, and cancel or
 * delete ask for confirmation before sending the request and updating just that row.
 */
package com.melneren.myyxapp.uiuser.village.recovergrabge;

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
import com.melneren.myyxapp.adapter.MyRecoverOrderAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.MyRecoverListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.CancelDealPop;
import com.melneren.myyxapp.view.pop.LookVillageRecoverDetailsPop;

import java.util.ArrayList;

/**
 * 我的上门回收订单
 */

public class MyRecoverOrderActivity extends BaseTitleActivity {
    private RecyclerView rv_order;
    private PullToRefreshLayout refresh;
    /**
     * Empty-state view, shown instead of the refresh container whenever the adapter holds no items
     * after a successful load.
     */
    private LinearLayout ll_null_layout;
    /**
     * Stays null until the first successful list response, so the cancel and delete callbacks
     * check for null before touching it.
     */
    private MyRecoverOrderAdapter myRecoverOrderAdapter;

    @Override
    protected int getViewId() {
        return R.layout.activity_my_recover_order;
    }

    @Override
    protected String setTitle() {
        return "历史订单";
    }

    @Override
    protected void click() {

    }

    /**
     * Page index sent with each list request, starting at 1. A refresh resets it and load-more
     * raises it before the request. A failed load-more lowers it again, so a retry asks for the
     * same page.
     */
    private int pageNum = 1;

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        rv_order = findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(this));
        ll_null_layout = findViewById(R.id.ll_null_layout);
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 every time the screen comes to the foreground, including the first
        // time. A cancel or delete done elsewhere is therefore picked up on return.
        getRecoverData(true);
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    /**
     * 刷新设置
     */
    private void initRefresh() {
        // Enables the load-more gesture, which drives the paging path in the listener below.
        refresh.setCanLoadMore(true);
        //刷新事件
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getRecoverData(true);
            }

            @Override
            public void loadMore() {
                // The counter is raised before the request so getRecoverData sends the next page.
                // For example, 3 becomes 4, and a failure rolls it back to 3.
                pageNum = pageNum + 1;
                getRecoverData(false);
            }
        });
    }

    /**
     * 取消预约上门回收订单
     */
    private void cancelRecoverOrder(String orderNum, int position) {
        // Sends a PUT to the cancel address built from the order number plus "/decline".
        // isSpliceUrl makes OkGo append orderNo to the URL query instead of the request body.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.CAMCEL_RECOVER_ORDER + orderNum + "/decline")
                .tag(this)
                .isSpliceUrl(true)
                .params("orderNo", orderNum)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // Success requires a parsed body with errno 0. Otherwise the server's
                        // errmsg is shown, or a generic error when the body is missing.
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("已取消此上门回收订单");
                            if (myRecoverOrderAdapter != null) {
                                // Only the row at the position captured when the button was tapped
                                // is changed locally, and the list is not reloaded.
                                myRecoverOrderAdapter.selfCancelOrder(position);
                            }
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
     * 删除预约上门回收订单
     */
    private void delectRecoverOrder(String orderNum, int position) {
        // Sends a DELETE to the delete address with the order number appended, and also passes
        // orderNo as a query parameter.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_RECOVER_ORDER + orderNum)
                .tag(this)
                .isSpliceUrl(true)
                .params("orderNo", orderNum)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("已删除此上门回收订单");
                            if (myRecoverOrderAdapter != null) {
                                // Removes just that row from the adapter; the next resume reloads
                                // the full list.
                                myRecoverOrderAdapter.delectOrder(position);
                            }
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
     * 获取 上门回收订单数据
     */
    private void getRecoverData(boolean isRefresh) {
        // A refresh always starts again from the first page, whatever load-more reached before.
        if (isRefresh) {
            pageNum = 1;
        }

        // DialogCallback is built with this activity, and it is used here only for the list fetch.
        // The cancel and delete requests use a plain JsonCallback.
        OkGo.<ResponseDataModel<MyRecoverListBean>>get(HttpAddress.RECOVER_ORDER_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new DialogCallback<ResponseDataModel<MyRecoverListBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyRecoverListBean>> response) {
                        // Both indicators are stopped on every response, because either gesture
                        // may have started this request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            if (myRecoverOrderAdapter == null) {
                                myRecoverOrderAdapter = new MyRecoverOrderAdapter(MyRecoverOrderActivity.this, new ArrayList<>());
                                myRecoverOrderAdapter.setClickCallback(new MyRecoverOrderAdapter.ClickCallback() {
                                    @Override
                                    public void lookDetails(String orderNum, boolean isTrueRecover) {
                                        // The isTrueRecover flag from the adapter chooses the
                                        // view. True opens a full detail activity with the order
                                        // number passed under ORDER_NUM; false shows a popup keyed
                                        // by the same number.
                                        if (isTrueRecover) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("ORDER_NUM", orderNum);
                                            Apputils.changeAct(bundle, MyRecoverOrderActivity.this, TrueRecoverInfoActivity.class);
                                        } else {
                                            new LookVillageRecoverDetailsPop(orderNum).show(getSupportFragmentManager(), "lookRecoverDetails");
                                        }
                                    }

                                    @Override
                                    public void cancalOrder(String orderNum, int position) {
                                        // Cancelling needs confirmation. cancelRecoverOrder runs
                                        // only from the dialog's confirm action.
                                        new CancelDealPop()
                                                .show("是否取消此上门服务订单?", () -> {
                                                    cancelRecoverOrder(orderNum, position);
                                                })
                                                .show(getSupportFragmentManager(), "cancelRecoverOrder");
                                    }

                                    @Override
                                    public void delectOrder(String orderNum, int position) {
                                        // Deleting follows the same confirm-then-request pattern
                                        // as cancelling, with its own fragment tag.
                                        new CancelDealPop()
                                                .show("是否删除此上门服务订单?", () -> {
                                                    delectRecoverOrder(orderNum, position);
                                                })
                                                .show(getSupportFragmentManager(), "delectRecoverOrder");
                                    }
                                });
                                rv_order.setAdapter(myRecoverOrderAdapter);
                            }
                            // Passes isRefresh so the adapter can tell a replacement (page 1) from
                            // an append (later pages).
                            myRecoverOrderAdapter.refreshData(response.body().data.rows, isRefresh);

                            // Visibility follows the adapter's total item count, not this page's
                            // row count. An empty later page therefore keeps the existing list
                            // visible.
                            refresh.setVisibility(myRecoverOrderAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myRecoverOrderAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Rolls back only a load-more that has already moved past page 1. A
                            // failed refresh leaves pageNum at 1.
                            if (!isRefresh && pageNum > 1) {
                                pageNum = pageNum - 1;
                            }
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyRecoverListBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // The same rollback as the server-error branch, applied when the request
                        // itself fails.
                        if (!isRefresh && pageNum > 1) {
                            pageNum = pageNum - 1;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }
}
