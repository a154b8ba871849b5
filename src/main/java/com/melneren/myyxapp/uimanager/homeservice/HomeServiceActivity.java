/*
 * Shows the current user's shop and its service categories. On every resume it requests the shop
 * details, fills the score, balance, address and name views, and stores the id and name in the
 * static fields. It then uses that id to request the shop's categories and renders them as tag
 * views. The order, comment and people entries stay blocked with a toast until a details call has
 * set shopId. The customer-service entry fetches the user's data, hands a fixed shop-info text to
 * Apputils.fzContent, shows a toast saying it was copied and opens a chat with the returned cs id.
 */
package com.melneren.myyxapp.uimanager.homeservice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.HomeServiceShopTypeBean;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.entity.ShopDetailsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.homeservice.ServiceShopCommentActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.util.List;

public class HomeServiceActivity extends BaseTitleActivity {

    private LinearLayout ll_shop_order;
    private LinearLayout ll_shop_comment;
    private LinearLayout ll_shop_people;
    private LinearLayout ll_line_kf;
    private PicGroupLayoutGroup grouplayout;

    private MyIdentyBean myIdentyBean;
    private TextView tv_score;
    private TextView tv_balance;
    private TextView tv_address;
    private TextView tv_name;
    /**
     * These two fields are static, so they are shared by every instance in the process. initView
     * clears them and only a successful details response sets them. The click guards below depend
     * on shopId being non-empty.
     */
    public static String shopId = "";
    public static String shopName = "";

    @Override
    protected int getViewId() {
        return R.layout.activity_home_service;
    }

    @Override
    protected String setTitle() {
        return "店铺详情";
    }

    @Override
    protected boolean useBlackTitleBarColor(){
        return true;
    }

    @Override
    protected void initView() {
        // Clearing here means a value left by an earlier instance cannot unlock the entries before
        // this screen's own details request has succeeded.
        shopId = "";
        shopName = "";
        // The starting intent must carry extras with a MyIdentyBean under "bean". Its menus field
        // is read two lines below, so a missing bean throws a NullPointerException.
        myIdentyBean = (MyIdentyBean) getIntent().getExtras().getSerializable("bean");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_shop_order = (LinearLayout) findViewById(R.id.ll_shop_order);
        ll_shop_comment = (LinearLayout) findViewById(R.id.ll_shop_comment);
        ll_shop_people =(LinearLayout) findViewById(R.id.ll_shop_people);
        // The people entry's visibility is decided once, at creation, from the identity menus.
        // Later resumes do not re-evaluate it.
        ll_shop_people.setVisibility(Apputils.isHomeServiceManager(myIdentyBean.menus)?View.VISIBLE:View.GONE);
        ll_line_kf = (LinearLayout) findViewById(R.id.ll_line_kf);
        grouplayout = (PicGroupLayoutGroup) findViewById(R.id.grouplayout);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on the first show and again on each return from a sub-screen, so the score, balance
        // and category tags reflect the latest server data.
        getShopDetails();
    }

    @Override
    protected void click() {
        ll_shop_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // shopId is still empty when no details call has succeeded yet, for example on
                // first load or after an error. In that case the user gets a network-error toast
                // and no navigation happens.
                if(Apputils.isEmpty(shopId)){
                    ToastUtils.showShort("网络异常，暂未获取到店铺信息");
                    return;
                }
                Apputils.changeAct(HomeServiceActivity.this, HomeServiceOrderActivity.class);
            }
        });

        ll_shop_comment.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(Apputils.isEmpty(shopId)){
                    ToastUtils.showShort("网络异常，暂未获取到店铺信息");
                    return;
                }
                // This entry uses the changeAct overload with a leading null argument; the other
                // two entries use the two-argument form.
                Apputils.changeAct(null,HomeServiceActivity.this, ServiceShopCommentActivity.class);
            }
        });

        ll_shop_people.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(Apputils.isEmpty(shopId)){
                    ToastUtils.showShort("网络异常，暂未获取到店铺信息");
                    return;
                }
                Apputils.changeAct(HomeServiceActivity.this, ServiceShopPeolpleActivity.class);
            }
        });

        ll_line_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Inside the anonymous listener, this is the listener object, so this request is
                // tagged with the listener rather than with the activity.
                OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                        .tag(this)
                        .execute(new JsonCallback<ResponseDataModel<MyDataBean>>() {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                                // A response counts as success only when the body exists and errno
                                // is 0. Otherwise the server's errmsg is shown.
                                if (response.body() != null && response.body().errno == 0) {
                                    Apputils.fzContent(HomeServiceActivity.this,"店铺信息：123");
                                    ToastUtils.showShort("已复制店铺信息，您可以粘贴此信息给客服，以方便客服帮您定位问题");
                                    // The chat target is the cs id taken from the user's data, not
                                    // anything belonging to the shop.
                                    Apputils.startChat(response.body().data.cs.id);
                                } else {
                                    Apputils.toastApiError(response.body().errmsg);
                                }
                            }
                            @Override
                            public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                                Apputils.toastApiError(null);
                            }
                        });
            }
        });
    }

    //店铺详情
    private void getShopDetails(){
        // DialogCallback is built with the activity, and the request is tagged with the activity.
        OkGo.<ResponseDataModel<ShopDetailsBean>>get(HttpAddress.MY_SHOP_DETAILS)
                .tag(this)
                .params("id","")
                .execute(new DialogCallback<ResponseDataModel<ShopDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ShopDetailsBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ShopDetailsBean data = response.body().data;
                            // An empty score is shown as "0".
                            tv_score.setText(Apputils.isEmpty(data.score)?"0":data.score);
                            // A non-empty balance goes through multiplyOrDivideString with "100"
                            // and false before display. An empty balance shows "0" without that
                            // call.
                            tv_balance.setText(!Apputils.isEmpty(data.balance)? Apputils.multiplyOrDivideString( data.balance, "100", false):"0");
                            tv_address.setText("地址："+data.address);
                            shopName = data.name;
                            tv_name.setText(shopName);
                            // shopId is set only here. From this point the click guards pass, and
                            // the category request below gets a real id.
                            shopId = data.id;
                            // The category URL needs the id from this response, so categories are
                            // always fetched after details and never on their own.
                            getShopServiceType(shopId);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<ShopDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    //店铺服务类型
    private void getShopServiceType(String shopId){
        // The id is both placed in the path and sent as a query parameter. For example, id "42"
        // requests SHOP_SERVICE_TYPE + "42/category" with id=42.
        OkGo.<ResponseDataModel<List<HomeServiceShopTypeBean>>>get(HttpAddress.SHOP_SERVICE_TYPE+shopId+"/category")
                .tag(this)
                .params("id",shopId)
                .execute(new DialogCallback<ResponseDataModel<List<HomeServiceShopTypeBean>>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<HomeServiceShopTypeBean>>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            initServiceGroup(response.body().data);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<List<HomeServiceShopTypeBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void initServiceGroup(List<HomeServiceShopTypeBean> tagArray){
        // onResume refetches categories on every return. Without this clear, the tags would be
        // added again each time and duplicate.
        if(grouplayout.getChildCount() > 0){
            grouplayout.removeAllViews();
        }
        // One params object is shared by all tags: content width and a fixed height of 21dp
        // converted to pixels.
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this,21.0F));
        // A null or empty list leaves the group empty after the clear above.
        if(tagArray!=null && tagArray.size()>0){
            for (int i=0;i<tagArray.size();i++){
                // The tag view is inflated without a parent, so its size comes only from
                // layoutParams at addView.
                View view = LayoutInflater.from(this).inflate(R.layout.view_shop_service_type, null, false);
                TextView tv_name=view.findViewById(R.id.tv_name);
                tv_name.setText(tagArray.get(i).level2Name);
                //将视图添加到服务类型布局
                grouplayout.addView(view,layoutParams);
            }
        }
    }

}
