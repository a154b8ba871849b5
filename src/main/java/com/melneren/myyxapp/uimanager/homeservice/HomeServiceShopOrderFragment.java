/*
 * Shows one status-filtered page of home-service orders for the current shop in a pull-to-refresh
 * list with paging, and handles the actions on each order row. The status string arrives as a
 * fragment argument through newInstance and is read in initViews. getShopOrder then requests page
 * pageNum with the shop id and name held in static fields of HomeServiceActivity, and fills a
 * HomeServiceOrderAdapter that is created on the first successful response. Row callbacks open a
 * contact dialog, a confirmation popup for accepting an order, an amount popup for quoting, or a
 * map screen. Accepting and quoting post to the server and reload the first page on success. The
 * two popups are kept in fields so the host activity's back handling can close them through
 * dismissPop.
 */
package com.melneren.myyxapp.uimanager.homeservice;

import android.os.Bundle;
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
import com.melneren.myyxapp.adapter.HomeServiceOrderAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.ShopServiceOrderBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.uimanager.MapShowCanLineActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.DelectCommtentPop;
import com.melneren.myyxapp.view.pop.InputHomeServiceOrderMoneyPop;
import com.melneren.myyxapp.view.pop.ShowLineTypeDialog;

import java.util.ArrayList;

public class HomeServiceShopOrderFragment extends BaseLazyLoadFragment implements HomeServiceOrderAdapter.ClikcItemCallback {
    private PullToRefreshLayout refresh;
    private RecyclerView rv_village;
    /**
     * The page counter is 1-based. It is reset to 1 on refresh, incremented before a load-more,
     * and decremented again if that request fails, so it keeps pointing at the last page loaded.
     */
    private int pageNum=1;
    private HomeServiceOrderAdapter homeServiceOrderAdapter;
    private static final String STATE = "state";
    /**
     * A comma-separated list of status codes, such as "2,3", sent as the "status" parameter. It
     * stays null if the fragment was created without arguments.
     */
    private String state;
    private LinearLayout ll_null_layout;
    private ShowLineTypeDialog showLineTypePop;
    private InputHomeServiceOrderMoneyPop inputHomeServiceOrderMoneyPop;
    /**
     * The window returned by showPop, paired with the helper held in
     * inputHomeServiceOrderMoneyPop. dismissPop checks and clears both together.
     */
    private PopupWindow popInputHomeServiceOrderMoney;
    private DelectCommtentPop trueGetOrderPop;
    /**
     * Paired with trueGetOrderPop in the same way, for the accept-confirmation popup.
     */
    private PopupWindow popTrueGetOrder;
    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            state = getArguments().getString(STATE);
        }
        rv_village=view.findViewById(R.id.rv_village);
        rv_village.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh=view.findViewById(R.id.refresh);
        ll_null_layout=view.findViewById(R.id.ll_null_layout);
        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_service_shop_order;
    }
    /**
     * Stores the status under the STATE key, so the value is read back from the arguments when
     * initViews runs.
     */
    public static HomeServiceShopOrderFragment newInstance(String state) {
        HomeServiceShopOrderFragment fragment = new HomeServiceShopOrderFragment();
        Bundle args = new Bundle();
        args.putString(STATE, state);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Refreshes only once isLoadDataCompleted, a flag inherited from the base fragment, is true.
     * Otherwise the call does nothing here.
     */
    @Override
    public void loadData() {
        if(isLoadDataCompleted){
            getShopOrder(true);
        }
    }

    /**
     * Checks the amount popup before the confirmation popup, and closes at most one per call. It
     * returns true only when a showing popup was closed, which the activity uses to consume the
     * back key. The references are cleared so a later check finds nothing open.
     */
    public boolean dismissPop(){
       if(inputHomeServiceOrderMoneyPop!=null&&popInputHomeServiceOrderMoney!=null&&popInputHomeServiceOrderMoney.isShowing()){
            inputHomeServiceOrderMoneyPop.dismissPop();
             popInputHomeServiceOrderMoney=null;
             inputHomeServiceOrderMoneyPop=null;
             return true;
        }
       else if(trueGetOrderPop!=null&&popTrueGetOrder!=null&&popTrueGetOrder.isShowing()){
            trueGetOrderPop.dismissPop();
            popTrueGetOrder=null;
            trueGetOrderPop=null;
            return true;
        }
       return false;
    }
    private void initRefresh() {
        // Enables the load-more gesture, which drives the paging branch below.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getShopOrder(true);
            }
            @Override
            public void loadMore() {
                // The counter is incremented before the request so that it asks for the next page.
                // For example, after page 1 it requests page 2, and if that fails the counter goes
                // back to 1.
                pageNum++;
                getShopOrder(false);
            }
        });

    }

    @Override
    public void line(ShopServiceOrderBean.RowsBean bean) {
        // Each call creates a new dialog. The phone option dials the row's mobile number and the
        // chat option uses the row's userId.
        showLineTypePop = new ShowLineTypeDialog();
        showLineTypePop.showPop(new ShowLineTypeDialog.ClickCallback() {
            @Override
            public void phone() {
                Apputils.callPhone(getActivity(),bean.mobile);
            }

            @Override
            public void chat() {
                Apputils.startChat(bean.userId);
            }
        });
        showLineTypePop.show(getChildFragmentManager(),"phone");
    }

    @Override
    public void get_order(ShopServiceOrderBean.RowsBean bean) {
        // Confirming the popup accepts the order by its order number through getOrder.
        trueGetOrderPop = new DelectCommtentPop(getActivity());
        popTrueGetOrder=trueGetOrderPop.showPop("是否确认接单？",new DelectCommtentPop.ClickCallback(){
            @Override
            public void clickCallback() {
                getOrder(bean.orderNumber);
            }
        });
    }

    @Override
    public void input_money(ShopServiceOrderBean.RowsBean bean) {
        // The entered text is passed unchanged to serviceOrderMoney, which does the scaling.
        inputHomeServiceOrderMoneyPop = new InputHomeServiceOrderMoneyPop(getActivity());
        popInputHomeServiceOrderMoney= inputHomeServiceOrderMoneyPop.showPop(new InputHomeServiceOrderMoneyPop.ClikcCallback() {
            @Override
            public void inputContentBack(String content) {
                serviceOrderMoney(content,bean);
            }
        });
    }

    @Override
    public void location(ShopServiceOrderBean.RowsBean bean) {
        // Opens the map screen with a fixed title, the row's coordinates and the contact details
        // needed to reach the customer from there.
        MapShowCanLineActivity.startAct(getActivity(),"地址导航",bean.lat,bean.lng,bean.mobile,bean.userId,bean.contactor);
    }

    /**
     * A fresh load resets the counter to page 1. isFresh is also passed on to refreshData so that
     * the adapter knows whether the rows are a first page or a further page.
     */
    private void getShopOrder(boolean isFresh){
        if(isFresh){
            pageNum=1;
        }
        // Tagging with this fragment marks every request it sends, so they can be identified
        // together through OkGo.
        OkGo.<ResponseDataModel<ShopServiceOrderBean>>get(HttpAddress.SHOP_SERVICE_ORDER).tag(this)
                .params("shopIds", HomeServiceActivity.shopId)
                .params("shopName", HomeServiceActivity.shopName)
                .params("status",state)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<ShopServiceOrderBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ShopServiceOrderBean>> response) {
                        // Both finish calls run on every response, because the same method serves
                        // both the refresh and the load-more gestures.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if(response.body()!=null&&response.body().errno==0){
                            // The adapter is created only once, on the first successful response,
                            // with an empty list. Later pages go through refreshData.
                            if(homeServiceOrderAdapter==null) {
                                homeServiceOrderAdapter=new HomeServiceOrderAdapter(getContext(),new ArrayList<ShopServiceOrderBean.RowsBean>(),HomeServiceShopOrderFragment.this);
                                rv_village.setAdapter(homeServiceOrderAdapter);
                            }
                            homeServiceOrderAdapter.refreshData(response.body().data.rows,isFresh);
                            // Visibility is decided by the adapter's total count after the merge.
                            // The list shows when any rows exist, and the empty layout shows
                            // otherwise.
                            refresh.setVisibility(homeServiceOrderAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
                            ll_null_layout.setVisibility(homeServiceOrderAdapter.getItemCount()>0?View.GONE:View.VISIBLE);

                        }else {
                            // A rejected load-more rolls the counter back so the next attempt asks
                            // for the same page again.
                            if(!isFresh){
                                pageNum--;
                            }
                            Apputils.toastApiError(response.body().errmsg);
                        }

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ShopServiceOrderBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback on a network or parse error. A refresh needs no rollback
                        // because it always restarts at page 1.
                        if(!isFresh){
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void getOrder(String orderNumber){
        // The order number is sent both in the URL path and as a parameter.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SHOP_SERVICE_GET+orderNumber+"/accept").tag(this)
                .params("orderNumber", orderNumber)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>(){
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if(response.body()!=null&&response.body().errno==0){
                            ToastUtils.showShort("接单成功");
                            // Reloads from page 1 so the list reflects the order's new status.
                            getShopOrder(true);
                        }else {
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
     * The amount is multiplied by "100" and then cast to int, so any fraction left after scaling
     * is dropped. For example, "12.345" becomes 1234.5 and is sent as 1234. On success the first
     * page is reloaded.
     */
    private void serviceOrderMoney(String inputContentBack, ShopServiceOrderBean.RowsBean bean) {
        // the entered amount is sent in cents
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SHOP_SERVICE_ORDER_MONEY+bean.orderNumber+"/quote").tag(this)
                .params("orderNumber", bean.orderNumber)
                .upJson(GetApiJsonUtils.getServiceOrderPrice((int)Apputils.multiplyOrDivide(inputContentBack,"100",true)))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>(){
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if(response.body()!=null&&response.body().errno==0){
                            ToastUtils.showShort("订单已完成");
                            getShopOrder(true);
                        }else {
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
