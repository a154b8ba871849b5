/*
 * One comment list, lazy-loaded by its base class. It requests MANAGER_RECOVER_LIST pages using
 * the status string it was created with, plus pageNum and PAGE_SIZE. A pull to refresh reloads
 * page 1, and a load-more advances one page, with the page number rolled back if that request
 * fails. The adapter is created on the first successful response. Tapping images opens a
 * PictureBrowsing viewer, which the host activity can close through dismissPop when back is
 * pressed.
 */
package com.melneren.myyxapp.uimanager.homeservice;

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
import com.melneren.myyxapp.adapter.HomeServiceCommtentAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.ManagerRecoverBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceCommentFragment extends BaseLazyLoadFragment {

    private RecyclerView rv_order;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    private HomeServiceCommtentAdapter homeServiceCommtentAdapter;

    /**
     * The argument key written by newInstance and read back in initViews.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * The status sent with every list request. It stays null if the fragment was created without
     * arguments.
     */
    private String mParam1;
    /**
     * Non-null only while a viewer opened from this list exists. dismissPop clears it.
     */
    private PictureBrowsing pictureBrowsing;
    /**
     * Page numbers are 1-based. Load-more increments this before its request, and a failed
     * load-more decrements it again.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_service_comment;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        rv_order = rootView.findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(context));
        refresh = rootView.findViewById(R.id.refresh);
        ll_null_layout = rootView.findViewById(R.id.ll_null_layout);
        initRefresh();
    }

    @Override
    public void initClick() {
    }

    @Override
    public void loadData() {
        // If the base-class flag isLoadDataCompleted is false, this returns without sending any
        // request.
        if (!isLoadDataCompleted) return;
        // Lazy loading always starts with a full reload of page 1.
        getRecoverData(true);
    }


    public static HomeServiceCommentFragment newInstance(String param) {
        HomeServiceCommentFragment fragment = new HomeServiceCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true only when a showing viewer was actually closed. The activity uses that result
     * to consume the back key.
     */
    public boolean dismissPop() {
        if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
            pictureBrowsing.dismiss();
            pictureBrowsing = null;
            return true;
        }
        return false;
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getRecoverData(true);
            }

            @Override
            public void loadMore() {
                // Incremented before the request so the request asks for the next page. For
                // example, after page 1 this requests page 2; if that fails, pageNum falls back to
                // 1, and the next load-more asks for page 2 again.
                pageNum++;
                getRecoverData(false);
            }
        });
    }

    private void getRecoverData(boolean isRefresh) {
        // A refresh resets to page 1 no matter how many pages were loaded.
        if (isRefresh) pageNum = 1;
        OkGo.<ResponseDataModel<ManagerRecoverBean>>get(HttpAddress.MANAGER_RECOVER_LIST)
                .tag(this)
                .params("status", mParam1)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new DialogCallback<ResponseDataModel<ManagerRecoverBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ManagerRecoverBean>> response) {
                        // Both finish calls run on every outcome, so the indicator stops whichever
                        // gesture started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter and its image callback are set up once, with an empty
                            // list. Later responses reuse them.
                            if (homeServiceCommtentAdapter == null) {
                                homeServiceCommtentAdapter = new HomeServiceCommtentAdapter(HomeServiceCommentFragment.this.context, new ArrayList<>());
                                rv_order.setAdapter(homeServiceCommtentAdapter);
                                homeServiceCommtentAdapter.setClickCallback(new HomeServiceCommtentAdapter.ClickCallback() {
                                    @Override
                                    public void lookAllImg(int index, List<String> currentBean) {
                                        List<PictureBean> list = new ArrayList<>();
                                        for (int i = 0; i < currentBean.size(); i++) {
                                            list.add(new PictureBean(currentBean.get(i)));
                                        }
                                        // The viewer is attached to the activity's decor view and
                                        // opens at the tapped image's index.
                                        pictureBrowsing = new PictureBrowsing(getContext(), getActivity().getWindow().getDecorView(), list, index);
                                        pictureBrowsing.show();
                                    }
                                });
                            }
                            // The rows and the isRefresh flag are passed together, so the adapter
                            // receives whether this page came from a refresh or a load-more.
                            homeServiceCommtentAdapter.refreshData(response.body().data.rows, isRefresh);
                            // When the adapter holds no items, the list area is hidden and the
                            // empty-state layout is shown instead.
                            refresh.setVisibility(homeServiceCommtentAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(homeServiceCommtentAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Only a load-more advanced the page, so only a load-more rolls it
                            // back.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ManagerRecoverBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback as on an error response, so that a network failure does
                        // not skip a page.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

}
