/*
 * Shows the staff list of the service shop whose id and name sit in HomeServiceActivity's static
 * fields, paged through a pull-to-refresh layout, and lets the user add or remove staff through
 * the shop's user endpoint. getServicePeopleData loads a page into a ServiceShopPeopleAdapter that
 * is created on first success, then switches between the list and the empty layout. The adapter's
 * delete callback opens a confirmation dialog that leads to delectPeopleApi, while the add
 * button's popup feeds addPeopleApi, which reloads from page one on success. pageNum is the shared
 * paging state: a refresh resets it, load-more advances it before the request, and a failed
 * load-more rolls it back.
 */
package com.melneren.myyxapp.uimanager.homeservice;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.ServiceShopPeopleAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.HomeServiceShopPeopleBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.rv.RvItemHeight;
import com.melneren.myyxapp.view.pop.AddShopPeoplePop;
import com.melneren.myyxapp.view.pop.TrueFalseDialog;

import java.util.ArrayList;

//服务店员工管理页面
public class ServiceShopPeolpleActivity extends BaseTitleActivity {

    private TextView tv_add;
    private RecyclerView rv_order;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    /**
     * Page index sent with each list request; starts at 1 and is only moved forward by loadMore,
     * so a load-more that fails decrements it to ask for the same page again next time.
     */
    private int pageNum = 1;
    /**
     * Set together with addShopPeoplePop when the add popup opens, and cleared together by the
     * back-key handler, which needs both non-null to dismiss.
     */
    private PopupWindow popAddShopPeople;
    private AddShopPeoplePop addShopPeoplePop;
    /**
     * Created on the first successful list load rather than in initView, so the delete callback is
     * attached once and reused by later loads.
     */
    private ServiceShopPeopleAdapter serviceShopPeopleAdapter;
    private TrueFalseDialog trueFalseDialog;


    @Override
    protected int getViewId() {
        return R.layout.activity_service_shop_peolple;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "员工管理";
    }

    @Override
    protected void initView() {
        tv_add = findViewById(R.id.tv_add);
        rv_order = findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets a 12dp spacing decoration, converted to pixels for the current screen
        // density by DensityUtil.dip2px.
        rv_order.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 12)));
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        // Must run after refresh is looked up, since initRefresh configures that view.
        initRefresh();
    }

    @Override
    protected void click() {
        // Each tap builds a fresh popup; its callback passes the entered name and mobile straight
        // to addPeopleApi.
        tv_add.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                addShopPeoplePop = new AddShopPeoplePop(ServiceShopPeolpleActivity.this);
                popAddShopPeople = addShopPeoplePop.showPop(new AddShopPeoplePop.ClikcCallback() {
                    @Override
                    public void inputContentBack(String name, String mobile) {
                        addPeopleApi(name, mobile);
                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page one on every resume, including the first, so the initial list load
        // happens here and returning to the screen resets paging.
        getServicePeopleData(true);
    }

    private void initRefresh() {
        // Enables the load-more gesture, which is what drives pageNum past 1.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getServicePeopleData(true);
            }

            @Override
            public void loadMore() {
                // Advanced before the request so getServicePeopleData(false) asks for the next
                // page; it is rolled back there if that load fails.
                pageNum = pageNum + 1;
                getServicePeopleData(false);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while the add popup is showing only closes the popup and consumes the
        // event; in every other case the key goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //如果是back键
            if (addShopPeoplePop != null && popAddShopPeople != null && popAddShopPeople.isShowing()) {
                addShopPeoplePop.dismissPop();
                popAddShopPeople = null;
                addShopPeoplePop = null;
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取服务店铺员工列表
    private void getServicePeopleData(final boolean isRefresh) {
        // A refresh always restarts from page 1; a load-more keeps the pageNum that loadMore
        // already advanced.
        if (isRefresh) {
            pageNum = 1;
        }
        // The query carries the shop id and name from HomeServiceActivity's static fields, plus
        // pageNum and the app-wide page size.
        OkGo.<ResponseDataModel<HomeServiceShopPeopleBean>>get(HttpAddress.GET_SHOP_PEOPLE)
                .tag(this)
                .params("shopId", HomeServiceActivity.shopId)
                .params("shopName", HomeServiceActivity.shopName)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new DialogCallback<ResponseDataModel<HomeServiceShopPeopleBean>>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ResponseDataModel<HomeServiceShopPeopleBean>> response) {
                        // Both finish calls run whichever gesture started the load, so the active
                        // refresh or load-more indicator always stops.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            if (serviceShopPeopleAdapter == null) {
                                serviceShopPeopleAdapter = new ServiceShopPeopleAdapter(ServiceShopPeolpleActivity.this, new ArrayList<>());
                                rv_order.setAdapter(serviceShopPeopleAdapter);
                                serviceShopPeopleAdapter.setClickCallback(new ServiceShopPeopleAdapter.ClickCallback() {
                                    @Override
                                    public void delectPeople(final String userId, final int position) {
                                        trueFalseDialog = new TrueFalseDialog();
                                        trueFalseDialog.showPop("是否确认删除该员工信息？", "*注：员工删除后，将不能查看到店铺信息和订单信息", new TrueFalseDialog.ClickCallback() {
                                            @Override
                                            public void clickTrue() {
                                                delectPeopleApi(userId, position);
                                            }
                                        });
                                        trueFalseDialog.show(getSupportFragmentManager(), "showdelectpop");
                                    }
                                });
                            }
                            // The isRefresh flag is passed on so the adapter can tell a first-page
                            // reload from a further page.
                            serviceShopPeopleAdapter.refreshData(response.body().data.rows, isRefresh);
                            // Visibility follows the adapter's total count, not this page alone:
                            // an empty further page keeps the list visible, while an empty first
                            // page switches to ll_null_layout.
                            refresh.setVisibility(serviceShopPeopleAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(serviceShopPeopleAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Undo the page advance from loadMore so the failed page is requested
                            // again on the next load-more.
                            if (!isRefresh) {
                                pageNum = pageNum - 1;
                            }
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ResponseDataModel<HomeServiceShopPeopleBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) {
                            pageNum = pageNum - 1;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }

    //删除用户API
    private void delectPeopleApi(final String userId, final int index) {
        // The shop id appears both in the path and as a query parameter; the JSON body carries the
        // user id built by GetApiJsonUtils.
        OkGo.<BaseBean>delete(HttpAddress.DELECT_PEOPLE_HOME_SERVICE_SHOP + HomeServiceActivity.shopId + "/user")
                .tag(this)
                .params("shopId", HomeServiceActivity.shopId)
                .upJson(GetApiJsonUtils.getDelectServiceShopPeople(userId))
                .execute(new DialogCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseBean> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("删除成功");
                            if (serviceShopPeopleAdapter != null) {
                                // Removes only the row at the position captured when delete was
                                // tapped, without reloading the list from the server.
                                serviceShopPeopleAdapter.delectIndexData(index);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseBean> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    //添加用户api
    private void addPeopleApi(final String name, String mobile) {
        OkGo.<BaseBean>post(HttpAddress.ADD_SHOP_PEOPLE + HomeServiceActivity.shopId + "/user")
                .tag(this)
                .upJson(GetApiJsonUtils.getAddServiceShopPeople(name, mobile))
                .execute(new DialogCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseBean> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("员工新增成功");
                            // Reloads from page one so the new staff member shows up and paging
                            // starts over.
                            getServicePeopleData(true);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseBean> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

}
