/*
 * Shows one category of points-shop goods as a two-column staggered grid, paged from the
 * JF_SHOP_LIST endpoint. initViews reads the category that newInstance put in the arguments and
 * wires the pull-to-refresh listener, and loadData then requests the first page. Pull-down and
 * load-more both go through getShops, which shares pageNum with the listener: a refresh resets it
 * to 1, and a load-more advances it first. Each successful reply feeds the adapter, which is
 * created on the first success, and switches between the list and the empty layout. Tapping a
 * goods card opens JfGoodsDetailsActivity.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.ExchangeShopsAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.ExChangeShopsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ExStaggeredGridLayoutManager;

import java.util.ArrayList;

public class ExchangeJfFragment extends BaseLazyLoadFragment {
    /**
     * Bundle key under which newInstance stores the category id and initViews reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private PullToRefreshLayout refresh;
    private RecyclerView rv_shop;
    /**
     * One-based page index sent as pageNum, shared by refresh, load-more and the rollback after a
     * failed load-more.
     */
    private int pageNum = 1;
    private String categoryId = "";
    private ExchangeShopsAdapter exchangeShopsAdapter;
    private ExStaggeredGridLayoutManager staggeredGridLayoutManager;
    private LinearLayout ll_null_layout;

    /**
     * Puts the category in the fragment arguments, so it survives the fragment being recreated
     * instead of living only in a field.
     */
    public static ExchangeJfFragment newInstance(String categoryId) {
        ExchangeJfFragment fragment = new ExchangeJfFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exchange_jf;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contextView) {
        // Without arguments, categoryId keeps its field default.
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_PARAM1);
        }
        rv_shop = contextView.findViewById(R.id.rv_shop);
        // Two vertical spans; GAP_HANDLING_NONE stops the manager from moving items between spans
        // to close gaps.
        staggeredGridLayoutManager = new ExStaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_shop.setLayoutManager(staggeredGridLayoutManager);
        rv_shop.setHasFixedSize(true);
        refresh = contextView.findViewById(R.id.refresh);
        ll_null_layout = contextView.findViewById(R.id.ll_null_layout);
        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        getShops(true);

    }

    /**
     * For a refresh the page is reset to 1 here; for a load-more the caller has already
     * incremented pageNum.
     */
    private void getShops(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // The request is tagged with this fragment so OkGo can cancel it by that tag; the page
        // size is fixed by Apputils.PAGE_SIZE.
        OkGo.<ResponseDataModel<ExChangeShopsBean>>get(HttpAddress.JF_SHOP_LIST)
                .tag(this)
                .params("pageNum",pageNum)
                .params("categoryId",categoryId)
                .params("pageSize",Apputils.PAGE_SIZE)
                .execute(new DialogCallback<ResponseDataModel<ExChangeShopsBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ExChangeShopsBean>> response) {
                        // Both indicators are stopped on every reply, whichever action started the
                        // request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body()!=null&&response.body().errno==0){
                            // The adapter is created once, with an empty list, on the first
                            // successful reply and is reused after that.
                            if (exchangeShopsAdapter == null) {
                                exchangeShopsAdapter = new ExchangeShopsAdapter(ExchangeJfFragment.this.getActivity(), new ArrayList<>(), new ExchangeShopsAdapter.ClickCallback() {
                                    @Override
                                    public void clickItemGoods(String goodsId) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("goodsid",goodsId);
                                        Apputils.changeAct(bundle,ExchangeJfFragment.this.getActivity(),JfGoodsDetailsActivity.class);
                                    }

                                    // Exchanging from the list also opens the details screen under
                                    // the same goodsid key rather than exchanging directly.
                                    @Override
                                    public void clickItemExchange(ExChangeShopsBean.GoodsListBean goodsListBean) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("goodsid",goodsListBean.id);
                                        Apputils.changeAct(bundle,ExchangeJfFragment.this.getActivity(),JfGoodsDetailsActivity.class);
                                    }
                                });
                                rv_shop.setAdapter(exchangeShopsAdapter);
                            }
                            exchangeShopsAdapter.refreshData(response.body().data.goodsList, isRefresh);
                            // Exactly one of the list and the empty layout is visible, chosen from
                            // the adapter's total count after the update.
                            refresh.setVisibility(exchangeShopsAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
                            ll_null_layout.setVisibility(exchangeShopsAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
                        }else {
                            Apputils.toastApiError(response.body()!=null?response.body().errmsg:null);
                            // Undoes the increment from loadMore. For example, with page 3 shown,
                            // loadMore sets 4, and this failure returns it to 3 so the next
                            // attempt asks for page 4 again.
                            if (!isRefresh) pageNum--;

                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ExChangeShopsBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback for errors reported through onError; a refresh needs none
                        // because it always restarts at 1.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    //刷新数据
    private void initRefresh() {
        // Enables pull-up loading so the listener's loadMore is called.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getShops(true);
            }

            @Override
            public void loadMore() {
                // The page number is advanced before the request, and a failed request rolls it
                // back.
                pageNum++;
                getShops(false);
            }
        });
    }


}
