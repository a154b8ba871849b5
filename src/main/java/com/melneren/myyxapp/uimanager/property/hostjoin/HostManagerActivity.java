/*
 * Lists records for one village, fetched page by page from VILLAGE_SETTLE_LIST with
 * pull-to-refresh and load-more, and lets the user approve or reject each one. initView reads
 * villageId from the intent and loads page one. Refresh resets pageNum to 1, while loadMore
 * increments it first and rolls it back if the request fails. An approve or reject sends a PUT
 * audit call; on success the row is removed locally and the screen switches between the list and
 * the empty layout. The back key closes an open popup before leaving the screen.
 */
package com.melneren.myyxapp.uimanager.property.hostjoin;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.ManagerHostJoinAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.HostManagerBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.InputContentPop;
import com.melneren.myyxapp.view.pop.ScreenHostManagerPop;
import com.melneren.myyxapp.view.pop.ShowLineTypePop;

import java.util.ArrayList;

/**
 * 入驻管理
 */
public class HostManagerActivity extends BaseTitleActivity {

    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;

    private ManagerHostJoinAdapter hostJoinAdapter;


    /**
     * Each popup helper is kept beside the PopupWindow it returned, so that onKeyDown can check
     * whether it is showing; both are set to null when back dismisses it.
     */
    private ShowLineTypePop showLineTypePop;
    private PopupWindow popShowLineType;
    private ScreenHostManagerPop screenHostManagerPop;
    private PopupWindow popScreenHostManager;
    private InputContentPop inputContentPop;
    private PopupWindow popInputContent;
    /**
     * Sent with every list and audit request. initView replaces it with the intent extra, which is
     * null if the caller set none.
     */
    private String villageId = "";
    /**
     * One-based page index for the list request. loadMore increments it before fetching, and a
     * failed load-more undoes the increment so the same page is asked for again.
     */
    private int pageNum = 1;

    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        rv = (RecyclerView) findViewById(R.id.rv);
        refresh = (PullToRefreshLayout) findViewById(R.id.refresh);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        ll_null_layout = (LinearLayout) findViewById(R.id.ll_null_layout);
        initRefresh();
        getVillageFixData(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Popups are checked in a fixed order. The first one showing is dismissed and the key is
        // consumed by returning true, so only a press with none of them open reaches the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (showLineTypePop != null && popShowLineType != null && popShowLineType.isShowing()) {
                showLineTypePop.dismissPop();
                showLineTypePop = null;
                popShowLineType = null;
                return true;
            }
            if (screenHostManagerPop != null && popScreenHostManager != null && popScreenHostManager.isShowing()) {
                screenHostManagerPop.dismissPop();
                screenHostManagerPop = null;
                popScreenHostManager = null;
                return true;
            }
            if (inputContentPop != null && popInputContent != null && popInputContent.isShowing()) {
                inputContentPop.dismissPop();
                inputContentPop = null;
                popInputContent = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void click() {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_host_manager;
    }

    @Override
    protected String setTitle() {
        return "入驻管理";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    private void initRefresh() {
        // Both gestures go through getVillageFixData; only isRefresh differs, which decides the
        // page reset and is passed on to the adapter's refreshData.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageFixData(true);
            }

            @Override
            public void loadMore() {
                pageNum++;
                getVillageFixData(false);
            }
        });
    }

    private void showLineType(final String mobile, String type) {
        showLineTypePop = new ShowLineTypePop(this);
        popShowLineType = showLineTypePop.showPop(new ShowLineTypePop.ClickCallback() {
            @Override
            public void chat() {

            }

            @Override
            public void phone() {

            }
        });
    }

    /**
     * Reject path: the text entered in the input popup becomes the reason sent through
     * aggreeOrNoSh with status 2, and position names the row to remove afterwards.
     */
    private void showRefousePop(final String id, final int position) {
        inputContentPop = new InputContentPop(this);
        popInputContent = inputContentPop.showPop(new InputContentPop.ClikcCallback() {
            @Override
            public void commtent(String content) {
                aggreeOrNoSh(id, position, false, content);
            }
        });
    }

    private void getVillageFixData(final boolean isRefresh) {
        // A refresh always restarts at page 1, whatever pages were loaded before.
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<HostManagerBean>>get(HttpAddress.VILLAGE_SETTLE_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("villageId", villageId)
                .execute(new DialogCallback<ResponseDataModel<HostManagerBean>>(activity) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<HostManagerBean>> response) {
                        // Both indicators are stopped on every outcome, because the same callback
                        // serves both refresh and load-more.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is built lazily on the first successful response,
                            // starting with an empty list. Its row callbacks are wired to the
                            // contact popup, the reject popup and direct approval, and later
                            // responses reuse it.
                            if (hostJoinAdapter == null) {
                                hostJoinAdapter = new ManagerHostJoinAdapter(HostManagerActivity.this.activity, new ArrayList<>());
                                hostJoinAdapter.setClickCallback(new ManagerHostJoinAdapter.ClickCallback() {
                                    @Override
                                    public void line(String mobile, String type) {
                                        showLineType(mobile, type);
                                    }

                                    @Override
                                    public void refouse(String id, int position) {
                                        showRefousePop(id, position);
                                    }

                                    @Override
                                    public void aggree(String id, int position) {
                                        // Approval sends no reason text, so the JSON builder
                                        // receives null content.
                                        aggreeOrNoSh(id, position, true, null);
                                    }
                                });
                                rv.setAdapter(hostJoinAdapter);
                            }
                            // The item count after this update decides whether the list or the
                            // empty layout is visible.
                            hostJoinAdapter.refreshData(response.body().data.rows, isRefresh);
                            refresh.setVisibility(hostJoinAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(hostJoinAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // On a non-zero errno or a missing body during load-more, pageNum
                            // steps back, for example from 3 to 2, so the next load-more asks for
                            // page 3 again.
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            if (!isRefresh) {
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<HostManagerBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // The same rollback applies to transport errors. A refresh needs none,
                        // because it has already set pageNum to 1.
                        if (!isRefresh) {
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void aggreeOrNoSh(String id, final int position, final boolean isAggree, String content) {
        // The id goes into the path and is also sent as a parameter. isSpliceUrl(true) makes OkGo
        // append id and villageId to the URL query, while the JSON body carries the reason and
        // status 1 for approve or 2 for reject.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.SH_STATE + id + "/audit").tag(this)
                .isSpliceUrl(true)
                .params("id", id)
                .params("villageId", villageId)
                .upJson(GetApiJsonUtils.getAggreeOrNoJson(content, isAggree ? "1" : "2"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort(isAggree ? "审核通过" : "审核拒绝");
                            if (hostJoinAdapter != null) {
                                // The row at the position captured when the button was tapped is
                                // removed, and the count that delectItem returns drives the switch
                                // between the list and the empty layout.
                                int count = hostJoinAdapter.delectItem(position);
                                refresh.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                                ll_null_layout.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
