/*
 * Shows one category of village notifications in a pull-to-refresh list, paging through a server
 * list filtered by the type and villageId that newInstance puts in the arguments. Lazy loading and
 * pull-to-refresh call getNotifyData(true), which resets pageNum to 1; load-more increments
 * pageNum first and calls getNotifyData(false), which undoes the increment if the request fails.
 * The adapter is created on the first successful response and calls back into Know and aggreeMsg,
 * which post a read or vote request; after success the row is updated in place or, if the adapter
 * reports it cannot, the list is reloaded from page one.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.notify;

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
import com.melneren.myyxapp.adapter.UserNotifyAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.NotifyDataBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;

/**
 * Implements the adapter's item callback so buttons in a row can start the read and vote requests
 * held here.
 */
public class UserVillageNotifyInnerFragment extends BaseLazyLoadFragment implements UserNotifyAdapter.ClikcItemCallback {

    //普通消息、认知弹窗、活动消息
    //0:消息 1：认知弹窗 2：活动弹窗
    public static final String TYPE_NORMAL = "0";
    public static final String TYPE_KNWO = "1";
    public static final String TYPE_ACTIVITY = "2";

    /**
     * Argument key that newInstance writes the type under and initViews reads it back from.
     */
    private static final String TYPE = "type";

    /**
     * Sent as the type query parameter and handed to the adapter; stays null if the fragment has
     * no arguments.
     */
    private String type;
    /**
     * Stays empty only when there are no arguments; with arguments lacking the key,
     * Bundle.getString gives null.
     */
    private String villageId = "";
    /**
     * 1-based page sent as pageNum: reset to 1 on each refresh, raised before each load-more and
     * lowered again when that load-more fails, so a failed request for page 3 leaves it at 2.
     */
    private int pageNum = 1;

    private RecyclerView rv_notify;
    private PullToRefreshLayout refresh;

    private UserNotifyAdapter userNotifyAdapter;

    private LinearLayout ll_null_layout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_village_notify_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        // Arguments come from newInstance; without them type stays null and villageId stays empty.
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
            villageId = getArguments().getString("villageId");
        }
        rv_notify = contentView.findViewById(R.id.rv_notify);
        rv_notify.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh = contentView.findViewById(R.id.refresh);
        ll_null_layout = contentView.findViewById(R.id.ll_null_layout);
        // Must run after refresh is looked up, because initRefresh dereferences it.
        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        // Skips the request until the base class flag marks the fragment ready; the load is then a
        // full refresh from page 1.
        if (!isLoadDataCompleted) {
            return;
        }
        getNotifyData(true);
    }

    /**
     * Values go into the arguments bundle rather than fields, so they are still there when the
     * system re-creates the fragment.
     */
    public static UserVillageNotifyInnerFragment newInstance(String villageId, String type) {
        UserVillageNotifyInnerFragment fragment = new UserVillageNotifyInnerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString("villageId", villageId);
        fragment.setArguments(bundle);
        return fragment;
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
                // The page advances before the request; getNotifyData rolls it back if the request
                // fails.
                pageNum++;
                getNotifyData(false);
            }
        });
    }

    @Override
    public void Know(String msgId, int position) {
        msgRead(msgId, position);
    }

    @Override
    public void aggreeMsg(String msgId, boolean aggree, int position) {
        aggreeActivityMsg(msgId, aggree, position);
    }


    /**
     * 获取村务信息数据
     */
    private void getNotifyData(boolean refreshData) {
        // A refresh always asks for page 1, whatever page was loaded last.
        if (refreshData) {
            pageNum = 1;
        }
        //封装参数，请求网络
        OkGo.<ResponseDataModel<NotifyDataBean>>get(HttpAddress.NOTIFY_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("type",type)
                .params("villageId",villageId)
                .execute(new DialogCallback<ResponseDataModel<NotifyDataBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<NotifyDataBean>> response) {
                        // Both indicators are stopped on every outcome, since either a refresh or
                        // a load-more may have started this request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is built lazily on the first good response with an empty
                            // list, filled by refreshData just below.
                            if (userNotifyAdapter == null) {
                                userNotifyAdapter = new UserNotifyAdapter(type,getContext(), new ArrayList<>(),UserVillageNotifyInnerFragment.this);
                                rv_notify.setAdapter(userNotifyAdapter);
                            }
                            // The refreshData flag is passed through so the adapter can tell a
                            // refresh from a further page.
                            userNotifyAdapter.refreshData(response.body().data.rows,refreshData);
                            // An empty adapter after the update hides the list and shows the
                            // empty-state layout; one or more rows does the opposite.
                            refresh.setVisibility(userNotifyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(userNotifyAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                            // Only a load-more raised pageNum, so only that case is rolled back.
                            if (!refreshData) {
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<NotifyDataBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!refreshData) {
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 认知消息已读
     */
    private void msgRead(String msgId, int position) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.MSG_READ + msgId + "/read")
                .tag(this)
                .params("id", msgId)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // When the adapter reports it could not update the row, the whole list
                            // is reloaded from page one.
                            if (!userNotifyAdapter.refreshItemDataKnow(position)){
                                getNotifyData(true);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 活动消息表决
     */
    private void aggreeActivityMsg(String msgId,boolean aggree, int position) {
        // The message id and vote go into the path as well as the params, e.g. msgId 42 and agree
        // true give MSG_AGGREE + "42/vote/true".
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.MSG_AGGREE + msgId+"/vote"+"/"+aggree)
                .tag(this)
                .params("id", msgId)
                .params("support",aggree)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // As with reading, a row the adapter cannot update in place leads to a
                            // full reload.
                            if (!userNotifyAdapter.refreshItemActivityAggree(aggree,position)){
                                getNotifyData(true);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

}
