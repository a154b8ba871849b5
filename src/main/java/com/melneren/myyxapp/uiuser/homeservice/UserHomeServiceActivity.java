/*
 * Shows the home-service landing screen: a banner, a grid of service category tiles and a paged
 * list of nearby shops tied to the user's first service address. Each time the screen resumes,
 * getMyServiceAddress fetches the address list, stores the first address id in addressId, then
 * requests the banner and category data and, only when an address exists, the first page of shops.
 * The shared addressId gates every search, category and shop navigation, so those clicks send the
 * user to add an address while it is empty. pageNum and shopList carry paging state between
 * pull-to-refresh and load-more calls.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.HomeServiceShopAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.HomeServicePageDataBean;
import com.melneren.myyxapp.entity.JoinAddressBean;
import com.melneren.myyxapp.entity.NearbyHomeServiceShopBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinAddressActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.BannerView;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.util.ArrayList;
import java.util.List;

public class UserHomeServiceActivity extends BaseTitleActivity {


  private BannerView bannerView;

  private RelativeLayout ll_search;//搜索

  private PicGroupLayoutGroup group_icon;

  private PullToRefreshLayout refresh;//上拉刷新控件

  private RecyclerView rv_shop;

  /**
   * Shared by every category tile added in initFunctionIcon, so each tile gets the same size.
   */
  private ViewGroup.LayoutParams vp;//添加功能图标容器的布局参数

  private LinearLayout ll_select_address;//选择上门服务地址
  private TextView tv_service_address;//上门服务地址描述

  private LinearLayout ll_null_layout;//空布局

  private TextView tv_des;//空布局 文字描述

  private TextView tv_my_service_order;//我的上门服务订单

  private TextView tv_add_service_address;//添加上门服务地址

  /**
   * Shown as a toast whenever a click needs an address but addressId is still empty.
   */
  private String noServiceAddressTips="请先添加您的上门服务地址，以便查看附近家政服务商";


  @Override
  protected void initView() {
    // Tile width is a quarter of the screen width (the subtracted margin is zero), e.g. a 1080 px
    // screen gives 270 px per tile; height is a fixed 78 dp converted to pixels.
    vp=new ViewGroup.LayoutParams((Apputils.getScreenWidth(UserHomeServiceActivity.this)-DensityUtil.dip2px(UserHomeServiceActivity.this, 0))/4, DensityUtil.dip2px(UserHomeServiceActivity.this, 78));
    bannerView=findViewById(R.id.banner);
    group_icon=findViewById(R.id.group_icon);
    rv_shop=findViewById(R.id.rv_shop);
    rv_shop.setLayoutManager(new LinearLayoutManager(UserHomeServiceActivity.this));
    tv_service_address=findViewById(R.id.tv_service_address);
    refresh=findViewById(R.id.refresh);
    ll_search=findViewById(R.id.ll_search);
    ll_select_address=findViewById(R.id.ll_select_address);
    ll_null_layout=findViewById(R.id.ll_null_layout);
    tv_des=findViewById(R.id.tv_des);
    tv_my_service_order=findViewById(R.id.tv_my_service_order);
    tv_add_service_address=findViewById(R.id.tv_add_service_address);
    // Runs after the view lookups because the refresh listener needs the refresh field assigned.
    initRefresh();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading here, not in initView, means the address chosen in MyJoinAddressActivity is picked
    // up when the user returns to this screen.
    getMyServiceAddress();
  }

  @Override
  protected void click() {
    ll_select_address.setOnClickListener(new DoubleClickListener() {
      @Override
      public void clickCallback() {
        changeAct(null, MyJoinAddressActivity.class);
      }
    });

    tv_my_service_order.setOnClickListener(new DoubleClickListener() {
      @Override
      public void clickCallback() {
        Apputils.changeAct(UserHomeServiceActivity.this,MyServiceOrderActivity.class);
      }
    });

    ll_search.setOnClickListener(new DoubleClickListener() {
      @Override
      public void clickCallback() {
        // addressId is empty until getMyServiceAddress finds at least one address, so the user is
        // sent to add one instead of searching.
        if (!Apputils.isEmpty(addressId)){
          HomeServiceSearchActivity.startAct(UserHomeServiceActivity.this,"","",addressId);
        }else {
          ToastUtils.showShort(noServiceAddressTips);
          changeAct(null, MyJoinAddressActivity.class);
        }
      }
    });

    tv_add_service_address.setOnClickListener(new DoubleClickListener() {
      @Override
      public void clickCallback() {
        changeAct(null, MyJoinAddressActivity.class);
      }
    });
  }

  private void initRefresh() {
    refresh.setCanLoadMore(true);//是否开启加载更多
    refresh.setRefreshListener(new BaseRefreshListener() {
      @Override
      public void refresh() {
        //刷新操作
        getNearbyShop(true);
      }

      @Override
      public void loadMore() {
        //加载更多操作
        pageNum++;
        getNearbyShop(false);
      }
    });
  }

  /**
   * 初始化轮播图
   */
  private void initBanner(HomeServicePageDataBean homeServicePageDataBean){
    // With no ad data at all the banner stays hidden and nothing is filtered.
    if (homeServicePageDataBean==null || homeServicePageDataBean.ads==null || homeServicePageDataBean.ads.size()==0){
      bannerView.setVisibility(View.GONE);
      return;
    }
    // Hidden first so that a list without any matching entries leaves the banner hidden; it is
    // only shown again once a match is found.
    bannerView.setVisibility(View.GONE);
    List<HomeServicePageDataBean.AdsBean> templist=new ArrayList<>();
    for (int i=0;i<homeServicePageDataBean.ads.size();i++){
      // Keeps only entries whose position code is 4 and picture type code is 1; any other entries
      // never reach the banner.
      if (homeServicePageDataBean.ads.get(i).position.code==4 && homeServicePageDataBean.ads.get(i).picType.code==1){//筛选出轮播图

        templist.add(homeServicePageDataBean.ads.get(i));
      }
    }

    if (templist.size()>0){

        bannerView.setVisibility(View.VISIBLE);

      //开始轮播
      bannerView.delayTime(3000).build(Apputils.changeDataFormat(templist));
    }
  }

  /**
   * 初始化功能图标列表
   * @param list
   */
  private void initFunctionIcon(List<HomeServicePageDataBean.CategoriesBean> list){
    // getHomeServicePageData runs on every resume, so once tiles exist they are not rebuilt and
    // are never duplicated or refreshed.
    if (group_icon.getChildCount()>0){
      return;
    }
    if (list==null){
      return;
    }
    // Runs one extra time past the category list to add a trailing "all" tile, e.g. 7 categories
    // give 8 tiles, with index 7 being the "all" tile.
    for (int i=0;i<list.size()+1;i++){
      final View inflate = LayoutInflater.from(UserHomeServiceActivity.this).inflate(R.layout.item_home_service_function, null, false);
      LinearLayout ll_container=inflate.findViewById(R.id.ll_container);
      ImageView img_type=inflate.findViewById(R.id.img_type);
      TextView tv_type=inflate.findViewById(R.id.tv_type);
      if (i==list.size()){
        tv_type.setText("全部");
        img_type.setImageResource(R.mipmap.img_all_function);
        ll_container.setOnClickListener(new DoubleClickListener() {
          @Override
          public void clickCallback() {
            if (!Apputils.isEmpty(addressId)){
              HomeServiceTypeActivity.startAct(UserHomeServiceActivity.this,addressId,null,null);
            }else {
              ToastUtils.showShort(noServiceAddressTips);
              changeAct(null, MyJoinAddressActivity.class);
            }
          }
        });
      }else {
        tv_type.setText(list.get(i).name);
        GlideUtils.glideNormal(UserHomeServiceActivity.this, list.get(i).iconUrl, img_type);
        // The loop index is copied into a final local so the click listener can read the category
        // it belongs to.
        final int finalI=i;
        ll_container.setOnClickListener(new DoubleClickListener() {
          @Override
          public void clickCallback() {
            if (!Apputils.isEmpty(addressId)){
              HomeServiceSearchActivity.startAct(UserHomeServiceActivity.this,list.get(finalI).id,list.get(finalI).name,addressId);
            }else {
              ToastUtils.showShort(noServiceAddressTips);
              changeAct(null, MyJoinAddressActivity.class);
            }
          }
        });
      }
      // Tiles are added in list order with the shared vp parameters, so the "all" tile always ends
      // up last.
      group_icon.addView(inflate,vp);
    }
  }

  /**
   * flag 0 shows the shop list; flag 1 shows the empty view with an add-address button (no address
   * yet); any other value shows the empty view for "no nearby shops" with that button hidden.
   */
  private void showNullLayout(int flag){
    if (flag==0){
      rv_shop.setVisibility(View.VISIBLE);
      ll_null_layout.setVisibility(View.GONE);
    }else if (flag==1){
      rv_shop.setVisibility(View.GONE);
      ll_null_layout.setVisibility(View.VISIBLE);

      tv_des.setText("暂未添加上门服务地址");
      tv_add_service_address.setVisibility(View.VISIBLE);
    }else {
      rv_shop.setVisibility(View.GONE);
      ll_null_layout.setVisibility(View.VISIBLE);

      tv_des.setText("附近暂无商铺");
      tv_add_service_address.setVisibility(View.GONE);
    }
  }

  /**
   * 数据接口
   */

  private void getMyServiceAddress(){
    GetRequest<ResponseDataModel<JoinAddressBean>> request=OkGo.get(HttpAddress.ADDRESS_LIST);
    // Only the first address is used, so a single page of results is enough.
    request.params("pageNum", 1);
    request.params("pageSize", Apputils.PAGE_SIZE);
    request.tag(UserHomeServiceActivity.this);
    request.execute(new JsonCallback<ResponseDataModel<JoinAddressBean>>() {
      @Override
      public void onSuccess(Response<ResponseDataModel<JoinAddressBean>> response) {
        if (response.body()==null || response.body().errno!=0){
          // Passes the server message when a body exists, otherwise null so the helper shows its
          // generic error.
          Apputils.toastApiError(response.body()==null?null:response.body().errmsg);
          return;
        }

        // The first returned address becomes the active one; with no rows addressId is reset to ""
        // so clicks fall back to the add-address flow.
        boolean flag=response.body().data.rows.size() > 0;
        addressId=flag?response.body().data.rows.get(0).id:"";
        tv_service_address.setText(flag?response.body().data.rows.get(0).city:"用户地址");

        // Banner and categories are requested whether or not an address exists, so the top of the
        // screen fills even for users without an address.
        getHomeServicePageData();//获取首页数据(banner，类型)

        if (flag){
          showNullLayout(0);
          // A refresh resets paging to page 1 and clears the old shop list before the new
          // address's shops arrive.
          getNearbyShop(true);//加载附近商铺
        }else {
          showNullLayout(1);
        }
      }

      @Override
      public void onError(Response<ResponseDataModel<JoinAddressBean>> response) {
        Apputils.toastApiError(null);
      }
    });
  }

  private void getHomeServicePageData(){
    GetRequest<ResponseDataModel<HomeServicePageDataBean>> request=OkGo.get(HttpAddress.HOME_SERVICE_PAGE);
    request.tag(UserHomeServiceActivity.this);
    request.execute(new JsonCallback<ResponseDataModel<HomeServicePageDataBean>>() {
      @Override
      public void onSuccess(Response<ResponseDataModel<HomeServicePageDataBean>> response) {
        if (response.body()==null || response.body().errno!=0){
          Apputils.toastApiError(response.body()==null?null:response.body().errmsg);
          return;
        }
        initBanner(response.body().data);
        initFunctionIcon(response.body().data.categories);
      }

      @Override
      public void onError(Response<ResponseDataModel<HomeServicePageDataBean>> response) {
        Apputils.toastApiError(null);
      }
    });
  }

    /**
     * Current page for the nearby-shop request; reset to 1 on refresh and kept equal to the last
     * page that loaded successfully.
     */
    private int pageNum=1;
    private String addressId="";
    private HomeServiceShopAdapter homeServiceShopAdapter;
    /**
     * Accumulates shops across loaded pages; cleared only on a successful refresh.
     */
    private List<NearbyHomeServiceShopBean> shopList=new ArrayList<>();
  private void getNearbyShop(boolean isRefresh){
    if (isRefresh){
      pageNum=1;
    }
    GetRequest<ResponseDataModel<List<NearbyHomeServiceShopBean>>> request=OkGo.get(HttpAddress.NEARBY_HOME_SERVICE_SHOP);
    request.tag(UserHomeServiceActivity.this);
    request.params("pageNum", pageNum);
    request.params("pageSize", Apputils.PAGE_SIZE);
    request.params("addressId", addressId);
    request.execute(new JsonCallback<ResponseDataModel<List<NearbyHomeServiceShopBean>>>() {
      @Override
      public void onSuccess(Response<ResponseDataModel<List<NearbyHomeServiceShopBean>>> response) {
        // Both spinners are stopped on every response because the same callback serves refresh and
        // load-more.
        refresh.finishRefresh();
        refresh.finishLoadMore();
        if (response.body()==null || response.body().errno!=0){
          // Undoes the increment made in loadMore so a failed page is not skipped; a failed
          // refresh leaves pageNum at 1.
          if (!isRefresh){
            pageNum--;
          }
          Apputils.toastApiError(response.body()==null?null:response.body().errmsg);
          return;
        }
        // The adapter is created lazily on the first successful response and reused afterwards;
        // the shop-detail click passes the addressId current at click time.
        if (homeServiceShopAdapter==null){
          homeServiceShopAdapter=new HomeServiceShopAdapter(UserHomeServiceActivity.this,new ArrayList<>());
          homeServiceShopAdapter.setCliclCallback(new HomeServiceShopAdapter.CliclCallback() {
            @Override
            public void LoolShopDetails(String shopId,NearbyHomeServiceShopBean nearbyHomeServiceShopBean) {
              ShopDetailsActivity.startAct(activity,shopId,addressId);
            }
          });
          rv_shop.setAdapter(homeServiceShopAdapter);
        }
        if (isRefresh){
          // Clearing only after a successful response keeps the old list on screen when a refresh
          // fails.
          shopList.clear();
        }
        if (response.body().data!=null){
          shopList.addAll(response.body().data);
        }
        // The adapter receives a copy, so its contents change only through refreshData and not
        // when shopList is later changed.
        homeServiceShopAdapter.refreshData(new ArrayList<>(shopList));

        int flag=0;//正常显示附近商户
        // The count covers all loaded pages, so an empty later page does not switch to the empty
        // view while earlier shops are shown.
        if (homeServiceShopAdapter.getItemCount()<=0){
          flag=2;//显示空布局；附近暂无商户
        }
        showNullLayout(flag);


      }

      @Override
      public void onError(Response<ResponseDataModel<List<NearbyHomeServiceShopBean>>> response) {
        refresh.finishRefresh();
        refresh.finishLoadMore();
        // Same rollback as the error-body case above, so the next load-more retries the page that
        // failed.
        if (!isRefresh){
          pageNum--;
        }
        Apputils.toastApiError(null);
      }
    });

  }


  @Override
  protected int getViewId() {
    return R.layout.activity_user_home_service;
  }

  @Override
  protected String setTitle() {
    // Returns null so that no title text is supplied to the base title bar.
    return null;
  }

  @Override
  protected boolean useBlackTitleBarColor() {
    return true;
  }
}
