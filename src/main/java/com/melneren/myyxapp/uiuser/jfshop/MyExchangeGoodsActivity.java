/*
 * Shows the user's exchange orders as a paged list with pull-to-refresh and load-more.
 * getMyExchangeGoods requests one page using pageNum and Apputils.PAGE_SIZE: a refresh resets
 * pageNum to 1, and load-more increments it before the request and decrements it again if the
 * request fails. The adapter is created on the first successful response, with callbacks that open
 * a map, show a pop for an order number, or confirm a cancellation. A confirmed cancellation posts
 * to the server and then reloads from page 1.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.MyExchangeGoodsAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.MyJfGoodsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.uimanager.MapShowOnlyActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.JfExchangeDestoryPop;
import com.melneren.myyxapp.view.pop.TrueFalseDialog;

import java.util.ArrayList;

/**
 * description: 我的换购
 */

public class MyExchangeGoodsActivity extends BaseTitleActivity {
    private RecyclerView rv;
    private MyExchangeGoodsAdapter myExchangeGoodsAdapter;
    private PullToRefreshLayout refresh;
    /**
     * Holds the page last requested, starting at 1. For example, with pages 1 and 2 loaded,
     * load-more asks for page 3. If that fails, pageNum drops back to 2, so the next load-more
     * asks for page 3 again.
     */
    private int pageNum = 1;
    private LinearLayout ll_null_layout;

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        initRefresh();
        // Loads the first page when the screen opens.
        getMyExchangeGoods(true);
    }

    private void initRefresh(){
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getMyExchangeGoods(true);
            }
            @Override
            public void loadMore() {
                pageNum++;
                getMyExchangeGoods(false);
            }
        });
    }

    private void getMyExchangeGoods(boolean isRefresh){
        if (isRefresh) pageNum=1;
        OkGo.<ResponseDataModel<MyJfGoodsBean>>get(HttpAddress.JF_BUY_GOODS_ORDER_LIST).tag(this)
                .params("pageNum",pageNum)
                .params("pageSize",Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<MyJfGoodsBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyJfGoodsBean>> response) {
                        // Both finish calls run on every response because the same callback serves
                        // a refresh and a load-more, and only one of them is in progress.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is created only once and starts with an empty list.
                            // Later pages reuse it through refreshData.
                            if (myExchangeGoodsAdapter==null) {
                                myExchangeGoodsAdapter = new MyExchangeGoodsAdapter(MyExchangeGoodsActivity.this, new ArrayList<MyJfGoodsBean.DataBean>(), new MyExchangeGoodsAdapter.ClickCallBack() {
                                    @Override
                                    public void addressLocation(String address,double lat, double lng) {
                                        MapShowOnlyActivity.startAct(MyExchangeGoodsActivity.this,"导航-"+address,lat,lng);
                                    }

                                    @Override
                                    public void destoryExchange(String orderSn) {
                                        JfExchangeDestoryPop pop = new JfExchangeDestoryPop();
                                        pop.showPop(orderSn);
                                        pop.show(getSupportFragmentManager(),"showdestorypop");
                                    }

                                    @Override
                                    public void cancelExchange(MyJfGoodsBean.DataBean goodsBean) {
                                        TrueFalseDialog trueFalseDialog = new TrueFalseDialog();
                                        trueFalseDialog.showPop("是否确认取消该换购订单?","*换购订单取消后，积分将返回至用户账户",new TrueFalseDialog.ClickCallback() {
                                            @Override
                                            public void clickTrue() {
                                                // Cancels using the orderId of the first entry in
                                                // goodsList, so the order row must contain at least
                                                // one goods entry.
                                                cancelExchangeOrder(String.valueOf(goodsBean.goodsList.get(0).orderId));
                                            }
                                        });
                                        trueFalseDialog.show(getSupportFragmentManager(), "showcancelpop");
                                    }
                                });
                                rv.setAdapter(myExchangeGoodsAdapter);
                            }
                            // Passes the page's rows and the isRefresh flag to the adapter. The
                            // counts below then read the adapter's resulting size.
                            myExchangeGoodsAdapter.refreshData(response.body().data.data,isRefresh);
                            // The list and the empty layout are mutually exclusive: any items show
                            // the list, and zero items show ll_null_layout.
                            refresh.setVisibility(myExchangeGoodsAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
                            ll_null_layout.setVisibility(myExchangeGoodsAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
                        }else {
                            Apputils.toastApiError(response.body().errmsg);
                            // A server-side failure on load-more undoes the earlier increment, in
                            // the same way as onError below.
                            if (!isRefresh) pageNum--;
                        }
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<MyJfGoodsBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 取消换购订单
     */
    private void cancelExchangeOrder(String goodsId){
        // Posts the JSON built by cancelJfGoodsOrderApi. On success it reloads from page 1, so the
        // cancelled order's new state replaces the whole list.
        OkGo.<BaseBean>post(HttpAddress.CANCEL_EXCHANGE_ORDER).tag(this)
                .upJson(GetApiJsonUtils.cancelJfGoodsOrderApi(goodsId))
                .execute(new DialogCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("取消成功");
                            getMyExchangeGoods(true);
                        }else Apputils.toastApiError(response.body().errmsg);
                    }
                    @Override
                    public void onError(Response<BaseBean> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected void click() {
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_my_exchange_goods;
    }

    @Override
    protected String setTitle() {
        return "我的换购";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
