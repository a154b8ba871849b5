/*
 * Shows one village's visit records in a paged pull-to-refresh list. The list holds either today's
 * records (type "0") or all records. initViews reads the type and wires the views. loadData and
 * the refresh listener both go through getVillageFixData. That method sends a GET carrying
 * pageNum, the page size, the host ManagerGuestViestActivity's villageId and a visit date. The
 * reply fills or extends the adapter and toggles the empty view. The pageNum advance made by
 * load-more is undone if that page fails. The host activity must be a ManagerGuestViestActivity,
 * because both villageId and the row click are reached by casting getActivity().
 */
package com.melneren.myyxapp.uimanager.property.guestviets;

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
import com.melneren.myyxapp.adapter.ManagerGuestAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.ViestListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.TimePickUtils;

import java.util.ArrayList;

public class ManagerGuestInnerFragment extends BaseLazyLoadFragment {
    /**
     * Argument key that newInstance stores the type string under and initViews reads it back from.
     */
    private static final String TYPE = "type";

    /**
     * Selects today's records; it keeps its default of true when the fragment has no arguments.
     */
    private boolean isToday = true;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    private RecyclerView rv_order;
    /**
     * 1-based page index shared by refresh and load-more: refresh resets it to 1, load-more raises
     * it before requesting and a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Created on the first successful reply rather than in initViews, then reused for every later
     * page.
     */
    private ManagerGuestAdapter managerGuestAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_manager_guest_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            // "0" gives the today list; any other value, such as "1", gives the full list.
            isToday = getArguments().getString(TYPE).equals("0");
        }
        refresh = view.findViewById(R.id.refresh);
        rv_order = view.findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(getContext()));

        ll_null_layout = view.findViewById(R.id.ll_null_layout);
        initRefresh();

    }

    @Override
    public void initClick() {

    }


    @Override
    public void loadData() {
        // Reloads page 1 only once the inherited isLoadDataCompleted flag is set; the activity
        // also calls this on tab switches and after an arrival is confirmed.
        if (isLoadDataCompleted) {
            getVillageFixData(true);
        }
    }

    public static ManagerGuestInnerFragment newInstance(String type) {
        ManagerGuestInnerFragment fragment = new ManagerGuestInnerFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageFixData(true);
            }

            @Override
            public void loadMore() {
                // Advances before the request so getVillageFixData asks for the next page; after
                // pages 1 and 2 are shown, this sends pageNum 3.
                pageNum++;
                getVillageFixData(false);
            }
        });
    }

    /**
     * isRefresh true resets to page 1 and is passed on to the adapter with the rows; false
     * requests page pageNum.
     */
    private void getVillageFixData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // tag(this) links the request to this fragment in OkGo. The today tab sends today's date
        // formatted by TimePickUtils; the full tab sends an empty visitDate.
        OkGo.<ResponseDataModel<ViestListBean>>get(HttpAddress.VIEST_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("villageId", ((ManagerGuestViestActivity) getActivity()).villageId)
                .params("visitDate", isToday ? TimePickUtils.getTimeToday(TimePickUtils.formatYMD_ALL) : "")
                .execute(new DialogCallback<ResponseDataModel<ViestListBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ViestListBean>> response) {
                        // Both finish calls run on every reply because either gesture may have
                        // started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The click callback is attached once, with the adapter, and hands the
                            // tapped row to the activity's popup.
                            if (managerGuestAdapter == null) {
                                managerGuestAdapter = new ManagerGuestAdapter(getActivity(),new ArrayList<>());
                                rv_order.setAdapter(managerGuestAdapter);
                                managerGuestAdapter.setClickCallback(new ManagerGuestAdapter.ClickCallback() {
                                    @Override
                                    public void finishViest(ViestListBean.RowsBean rowsBean) {
                                        ((ManagerGuestViestActivity) getActivity()).showGuestPop(rowsBean,null);
                                    }
                                });
                            }
                            managerGuestAdapter.refreshData(response.body().data.rows, isRefresh);
                            // With zero items the list layout is hidden and the empty layout
                            // shown, and the reverse otherwise.
                            refresh.setVisibility(managerGuestAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(managerGuestAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Undoes the load-more advance, so a failed request for page 3 leaves
                            // pageNum at 2 and the next load-more asks for 3 again; the pageNum >
                            // 1 check keeps it at least 1.
                            if (!isRefresh && pageNum > 1) {
                                pageNum--;
                            }
                            Apputils.toastApiError(response.body().errmsg);
                        }

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ViestListBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback as on an error reply, applied when the request itself
                        // fails.
                        if (!isRefresh && pageNum > 1) {
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }
}
