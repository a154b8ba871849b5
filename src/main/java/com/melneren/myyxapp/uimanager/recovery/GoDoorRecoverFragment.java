/*
 * Shows one status tab of door-to-door recycling orders as a pull-to-refresh list and handles the
 * actions a recycler takes on each order. getRecoverData fetches a page of orders, filtered by the
 * status string in the fragment's arguments, and feeds it to a lazily built adapter. The adapter's
 * callbacks drive the other requests: accepting an order, or loading an order's items before
 * opening the pop-up that sets its recovery details and then shows a QR code for the user to scan.
 * Every successful change reloads page 1, and pageNum is shared by refresh, load-more and their
 * failure paths.
 */
package com.melneren.myyxapp.uimanager.recovery;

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
import com.melneren.myyxapp.adapter.GoDoorRecoverAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.ManagerRecoverBean;
import com.melneren.myyxapp.entity.OrderRecoverDetailsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.uimanager.MapShowCanLineActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.SetRecoverOrderPop;
import com.melneren.myyxapp.view.pop.ShowLineTypePop;
import com.melneren.myyxapp.view.pop.ShowZxingPop;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:上门回收订单--子fragment
 */
public class GoDoorRecoverFragment extends BaseLazyLoadFragment {
    /**
     * Bundle keys written by newInstance and read back in initViews; the two must match or the
     * fields keep their defaults (null state, false flags).
     */
    private static final String PAGE_STATE = "pageState";
    private static final String NEED_SHOW_LOCATION = "needShowLocation";
    private static final String IS_ORDER_FINISH = "isOrderFinish";

    /**
     * The host activity passes comma-separated status codes here, for example "2,3,4", and
     * getRecoverData sends them unchanged as the "status" query parameter.
     */
    public static GoDoorRecoverFragment newInstance(String state, boolean needShowLocation, boolean isOrderFinish) {
        GoDoorRecoverFragment orderFragment = new GoDoorRecoverFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE_STATE,state);
        bundle.putBoolean(NEED_SHOW_LOCATION,needShowLocation);
        bundle.putBoolean(IS_ORDER_FINISH,isOrderFinish);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    private String pageState;
    private boolean needShowLocation;
    private boolean isOrderFinish;
    private PullToRefreshLayout refresh;
    private RecyclerView rv_order;
    private GoDoorRecoverAdapter goDoorRecoverAdapter;
    private LinearLayout ll_null_layout;

    /**
     * Page index for the list request: reset to 1 on refresh, incremented before a load-more, and
     * decremented again when that load-more fails, so it always names the last page loaded
     * successfully.
     */
    private int pageNum = 1;
    private SetRecoverOrderPop setRecoverOrderPop;
    private PopupWindow popPringReOrder;
    private ShowLineTypePop showLineTypePop;
    private PopupWindow popShowLineType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_go_door_recover;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            pageState = getArguments().getString(PAGE_STATE);
            needShowLocation =  getArguments().getBoolean(NEED_SHOW_LOCATION);
            isOrderFinish = getArguments().getBoolean(IS_ORDER_FINISH);
        }
        rv_order = view.findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(context));
        refresh = view.findViewById(R.id.refresh);
        ll_null_layout = view.findViewById(R.id.ll_null_layout);

        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        // Returns early while the base class's isLoadDataCompleted flag is false. Otherwise it
        // always reloads from page 1 rather than appending.
        if (!isLoadDataCompleted)
            return;
        getRecoverData(true);
    }

    private void initRefresh() {
        // Load-more is turned on here, so the layout calls loadMore when the user pulls up at the
        // end of the list.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getRecoverData(true);
            }

            @Override
            public void loadMore() {
                // The page number is advanced before the request goes out. If it fails,
                // getRecoverData steps it back, so a retry asks for the same page again.
                pageNum++;
                getRecoverData(false);
            }
        });
    }

    /**
     * Only called with the item list returned by getOrderRecoverDetails. The other arguments come
     * straight from the adapter's setOrder callback.
     */
    private void showRvPop(final String orderId,List<OrderRecoverDetailsBean.ItemsBean> rvDateList,boolean isPackage,String shopId,String catalogId,String weight,String price) {
        setRecoverOrderPop = new SetRecoverOrderPop(getActivity());
        popPringReOrder = setRecoverOrderPop.showPop(rvDateList, orderId,isPackage,shopId,catalogId,weight,price,new SetRecoverOrderPop.ClickCallBack() {
            @Override
            public void setInfoSuccess() {
                // Once the details are saved, the order's deep link is shown as a QR code for the
                // user to confirm, and the list reloads from page 1 to show the order's new state.
                new ShowZxingPop().showPop("myyx://village/"+orderId+"/recovergarbage","请让用户扫码确认回收订单信息").show(getActivity().getSupportFragmentManager(),"showzxing");
                getRecoverData(true);
            }
        });
    }

    private void showLineType(final String phone,final String userId,String userName) {
        showLineTypePop = new ShowLineTypePop(getActivity());
        popShowLineType = showLineTypePop.showPop(new ShowLineTypePop.ClickCallback() {
            @Override
            public void phone() {
                //拨打电话
                Apputils.callPhone(getActivity(),phone);
            }

            @Override
            public void chat() {
                //进入聊天
                Apputils.startChat(userId);
            }
        });


    }

    /**
     * Returns true only while the contact-type pop-up is showing, and closes it. Both references
     * are then cleared, so a second call returns false until showLineType creates the pop-up
     * again.
     */
    public boolean dismissPop() {
        if (showLineTypePop != null && popShowLineType!=null && popShowLineType.isShowing()) {
            showLineTypePop.dismissPop();
            popShowLineType = null;
            showLineTypePop = null;
            return true;
        }else {
           return false;
        }
    }

    /**
     * desc：获取订单数据
     */
    private void getRecoverData(final boolean isRefresh) {
        // A refresh always starts again at page 1, whatever load-more calls came before it.
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<ManagerRecoverBean>>get(HttpAddress.MANAGER_RECOVER_LIST)
                .tag(this)
                .params("status",pageState)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new DialogCallback<ResponseDataModel<ManagerRecoverBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ManagerRecoverBean>> response) {
                        // Both indicators are stopped on every response, because the same method
                        // serves both pull-to-refresh and load-more.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();

                        if (response.body() != null && response.body().errno == 0) {
                            final List<ManagerRecoverBean.RowsBean> rvDateList = response.body().data.rows;

                            // The shop name is taken from the first row of any non-empty page. The
                            // cast requires the fragment to be hosted by GoDoorRecoveryActivity,
                            // or it throws ClassCastException.
                            if (rvDateList != null && response.body().data.rows.size() > 0) {
                                //设置shopname
                                ((GoDoorRecoveryActivity)getActivity()).setShopName(response.body().data.rows.get(0).shopName);
                            }

                            // The adapter is built once, starting empty, on the first successful
                            // response. Its callbacks send row actions back to this fragment's
                            // requests and pop-ups.
                            if (goDoorRecoverAdapter == null) {
                                goDoorRecoverAdapter = new GoDoorRecoverAdapter(context, new ArrayList(), needShowLocation,isOrderFinish,getChildFragmentManager());
                                goDoorRecoverAdapter.setClickCallback(new GoDoorRecoverAdapter.ClickCallback() {
                                    @Override
                                    public void aggreeOrder(String orderId) {
                                        aggreeOrderApi(orderId);
                                    }

                                    @Override
                                    public void setOrder(String orderId,boolean isPackage,String shopId,String catalogId,String weight,String price) {
                                        getOrderRecoverDetails(orderId,isPackage,shopId,catalogId,weight,price);
                                    }

                                    @Override
                                    public void lookOrderZxing(String orderId) {
                                        new ShowZxingPop().showPop("myyx://village/"+orderId+"/recovergarbage","请让用户扫码确认回收订单信息").show(getActivity().getSupportFragmentManager(),"showzxing");
                                    }

                                    @Override
                                    public void location(double lat, double lng, String userMobile, String userId, String userName) {
                                        MapShowCanLineActivity.startAct(getActivity(),"地址导航",lat,lng,userMobile,userId,userName);
                                    }

                                    @Override
                                    public void line(String phone, String userId, String userName) {
                                        showLineType(phone,userId,userName);
                                    }
                                });
                                rv_order.setAdapter(goDoorRecoverAdapter);
                            }
                            // The rows and the isRefresh flag are both handed to the adapter,
                            // which decides how they combine with what it already shows.
                            goDoorRecoverAdapter.refreshData(response.body().data.rows, isRefresh);

                            // These two lines switch between the list and the empty layout by item
                            // count. With 0 items the refresh layout is GONE and ll_null_layout is
                            // VISIBLE; with 1 or more it is the other way round.
                            refresh.setVisibility(goDoorRecoverAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(goDoorRecoverAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            // A server-side error (errno other than 0) on a load-more rolls
                            // pageNum back just as a transport error does.
                            if (!isRefresh) {
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ManagerRecoverBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) {
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * desc：获取订单详情
     */
    private void getOrderRecoverDetails(final String orderId,final boolean isPackage,final String shopId,final String catalogId,final String weight,final String price) {
        // The order number is sent twice: in the path (base address + orderId + "/items") and
        // again as the orderNo query parameter.
        OkGo.<ResponseDataModel<OrderRecoverDetailsBean>>get(HttpAddress.ORDER_RECOVER_ITEM_DETAILS+orderId+"/items")
                .tag(this)
                .params("orderNo",orderId)
                .execute(new DialogCallback<ResponseDataModel<OrderRecoverDetailsBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<OrderRecoverDetailsBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            List<OrderRecoverDetailsBean.ItemsBean> rvDateList = response.body().data.items;
                            showRvPop(orderId,rvDateList,isPackage,shopId,catalogId,weight,price);
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<OrderRecoverDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * desc：接单
     */
    private void aggreeOrderApi(final String orderId) {
        // The POST targets base address + orderId + "/accept". isSpliceUrl(true) tells OkGo to put
        // orderNumber in the URL query rather than the request body. This request uses
        // JsonCallback, while the other requests in this class use DialogCallback.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.AGGREE_RECOVER_GRABGE_ORDER+orderId+"/accept")
                .tag(this)
                .isSpliceUrl(true)
                .params("orderNumber",orderId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("接单成功");
                            // A successful accept reloads page 1 of this tab's status filter. It
                            // does not touch any other tab.
                            getRecoverData(true);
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
