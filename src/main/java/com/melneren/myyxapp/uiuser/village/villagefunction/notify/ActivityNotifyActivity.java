/*
 * Shows a list of village activities fetched from the server for the village currently chosen in
 * VillageFragment, with pull-to-refresh and load-more. initView binds the views, wires the refresh
 * listener and makes the first request. Every later pull or load-more runs that same request
 * again. Each successful response feeds the adapter, then decides whether the list or the
 * empty-state layout is visible.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.notify;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.ActivityNotifyAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.AllActivityBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.uiuser.village.VillageFragment;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;

public class ActivityNotifyActivity extends BaseTitleActivity {

    private RecyclerView rv;
    private PullToRefreshLayout refresh;

    /**
     * Created lazily on the first successful response and reused afterwards, so the RecyclerView
     * is given an adapter only once.
     */
    private ActivityNotifyAdapter activityNotifyAdapter;
    private LinearLayout ll_null_layout;

    @Override
    protected void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refresh = (PullToRefreshLayout) findViewById(R.id.refresh);
        ll_null_layout = (LinearLayout) findViewById(R.id.ll_null_layout);

        initRefresh();
        getActivity();
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        // Both gestures send the identical request, with the same villageId and no page parameter,
        // so load-more fetches the same data as a refresh.
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getActivity();
            }

            @Override
            public void loadMore() {
                getActivity();
            }
        });
    }

    private void getActivity() {
        // Sends a GET with villageId read at call time, so the next pull picks up a village switch
        // made in VillageFragment. The request is tagged with this activity, which lets OkGo
        // cancel it by tag.
        OkGo.<ResponseDataModel<AllActivityBean>>get(HttpAddress.HOME_ACTIVITY)
                .tag(this)
                .params("villageId", VillageFragment.getCurrentVillageId())
                .execute(new JsonCallback<ResponseDataModel<AllActivityBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllActivityBean>> response) {
                        // Both finish calls run whichever gesture started the request, so neither
                        // spinner is left running; onError repeats the same pair.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A null body stops the spinners but shows no message and leaves the list
                        // unchanged.
                        if (response.body() != null) {
                            if (response.body().errno == 0) {
                                if (activityNotifyAdapter == null) {
                                    activityNotifyAdapter = new ActivityNotifyAdapter(ActivityNotifyActivity.this, new ArrayList<>());
                                    rv.setAdapter(activityNotifyAdapter);
                                }
                                // Passes the ads list from the response, with true as the second
                                // argument.
                                activityNotifyAdapter.refreshData(response.body().data.ads, true);
                                // With zero items the refresh layout is hidden and ll_null_layout
                                // is shown; for example, an empty ads list gives refresh GONE and
                                // the empty layout VISIBLE. Any items give the reverse.
                                refresh.setVisibility(activityNotifyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                ll_null_layout.setVisibility(activityNotifyAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                            } else {
                                // A non-zero errno keeps the previous list and visibility and
                                // shows the server's errmsg.
                                Apputils.toastApiError(response.body().errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllActivityBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Passing null leaves the choice of message to Apputils.toastApiError.
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected void click() {

    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        // This layout must provide the rv, refresh and ll_null_layout ids that initView looks up.
        return R.layout.activity_notify;
    }

    @Override
    protected String setTitle() {
        return "活动通知";
    }
}
