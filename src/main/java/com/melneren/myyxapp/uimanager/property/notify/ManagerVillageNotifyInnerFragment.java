/*
 * Shows one paged list of village notices for the type and village given as arguments, loading
 * from the notice endpoint through OkGo. Pull-to-refresh, the inherited lazy-load hook and a
 * matching EventBus event each reload page 1, while load-more asks for the next page; pageNum is
 * the shared cursor and is rolled back when a load-more fails. The adapter is built on the first
 * successful response, and either the list or the empty layout is shown depending on whether it
 * holds rows.
 */
package com.melneren.myyxapp.uimanager.property.notify;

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
import com.melneren.myyxapp.adapter.ManagerNotifyAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.NotifyManagerBean;
import com.melneren.myyxapp.entity.RefreshNotifyPageBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小区通知内层fragment
 */
public class ManagerVillageNotifyInnerFragment extends BaseLazyLoadFragment {


    private PullToRefreshLayout refresh;
    private RecyclerView rv_notify;
    private ManagerNotifyAdapter managerNotifyAdapter;
    private String type;
    private LinearLayout ll_null_layout;
    /**
     * Page cursor, 1-based: reset to 1 on every refresh and raised by one before each load-more
     * request.
     */
    private int pageNum = 1;
    /**
     * Argument key for the type; the three TYPE_ values are sent as the type query parameter and
     * compared with RefreshNotifyPageBean.type.
     */
    private static final String TYPE = "type";
    public static final String TYPE_NORMAL = "0";
    public static final String TYPE_KNWO = "1";
    public static final String TYPE_ACTIVITY = "2";
    private String villageId = "";


    @Override
    public void initClick() {
    }


    @Override
    public void initViews(Bundle savedInstanceState, View convertView) {
        // Registered here and released in onDestroy; the pair must stay together, or the bus keeps
        // a reference to the fragment after it is gone.
        EventBus.getDefault().register(this);
        // Without arguments, type stays null and villageId stays empty.
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
            villageId = getArguments().getString("villageId");
        }
        rv_notify = (RecyclerView) convertView.findViewById(R.id.rv_notify);
        rv_notify.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh = (PullToRefreshLayout) convertView.findViewById(R.id.refresh);
        ll_null_layout = (LinearLayout) convertView.findViewById(R.id.ll_null_layout);
        initRefresh();

    }


    @Override
    public void loadData() {
        // Page 1 is requested only when the inherited isLoadDataCompleted flag is set; otherwise
        // nothing is fetched here.
        if (!isLoadDataCompleted) {
            return;
        }
        getNotifyData(true);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_manager_village_notify_inner;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusRefreshNotifyPageEvent(RefreshNotifyPageBean notifyPageBean) {
        // An event without a type reloads nothing; otherwise only the fragment whose type equals
        // the event's type reloads, so one post refreshes a single tab.
        if (notifyPageBean == null || Apputils.isEmpty(notifyPageBean.type))
            return;
        if (notifyPageBean.type.equals(type) && isLoadDataCompleted) {
            getNotifyData(true);
        }
    }

    /**
     * Values go into arguments rather than fields so the type and village survive the fragment
     * being recreated by the system.
     */
    public static ManagerVillageNotifyInnerFragment newInstance(String villageId, String type) {
        ManagerVillageNotifyInnerFragment fragment = new ManagerVillageNotifyInnerFragment();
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
                // The page is raised before the request, and onSuccess and onError lower it again
                // on failure, so a failed page 3 leaves pageNum at 2 and the next load-more asks
                // for 3 again.
                pageNum++;
                getNotifyData(false);

            }
        });
    }

    //获取小区通知列表
    private void getNotifyData(boolean isRefresh) {
        // A refresh always restarts at page 1, whatever page load-more had reached.
        if (isRefresh)
            pageNum = 1;
        OkGo.<ResponseDataModel<NotifyManagerBean>>get(HttpAddress.NOTIFY_MANAGER)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("type", type)
                .params("villageId", villageId)
                .execute(new DialogCallback<ResponseDataModel<NotifyManagerBean>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<ResponseDataModel<NotifyManagerBean>> response) {
                        // Both spinners are stopped whichever action started the request, so
                        // neither stays running.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A missing body or a non-zero errno counts as failure: the server
                        // message, if any, is shown and a load-more's page increment is undone.
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            if (!isRefresh && pageNum > 1)
                                pageNum--;
                            return;
                        }
                        // The adapter is created lazily on the first successful response, starting
                        // from an empty list that refreshData then fills.
                        if (managerNotifyAdapter == null) {
                            managerNotifyAdapter = new ManagerNotifyAdapter(type,getContext(), new ArrayList<NotifyManagerBean.RowsBean>());
                            rv_notify.setAdapter(managerNotifyAdapter);
                        }
                        managerNotifyAdapter.refreshData(response.body().data.rows, isRefresh);
                        // Visibility is decided from the adapter's item count after refreshData,
                        // not from the size of this page alone.
                        refresh.setVisibility(managerNotifyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        ll_null_layout.setVisibility(managerNotifyAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<NotifyManagerBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // The guard keeps pageNum at 1 or more; a failed refresh needs no rollback
                        // because it already set page 1.
                        if (!isRefresh && pageNum > 1)
                            pageNum--;
                        Apputils.toastApiError(null);
                    }
                });

    }
}
