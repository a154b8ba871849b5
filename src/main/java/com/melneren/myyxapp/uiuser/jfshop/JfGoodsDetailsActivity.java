/*
 * Shows one points-redeemable goods item and lets the user redeem it at a saved self-pickup point.
 * initView reads the goods id from the intent, sets up the scroll-driven title bar, and requests
 * the details. The success callback stores them in goodsInfo, which the parameter and redeem
 * handlers check before they act. The pickup point lives in SpSaveUtil preferences under
 * exchange_* keys. getMySelfExchangeAddress rereads those keys on every onResume and after a
 * redemption reports an address error, so the card follows any change. Tapping a gallery image
 * opens a full-screen browser, which the back key closes before anything else.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.AllActivityBean;
import com.melneren.myyxapp.entity.GoodsDetailsBean;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uimanager.MapShowOnlyActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.SpSaveUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.BannerView;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.RoundImageView;
import com.melneren.myyxapp.view.TagTextView;
import com.melneren.myyxapp.view.pop.ExchangeGoodsPop;
import com.melneren.myyxapp.view.pop.choiceaddress.JfGoodsParamsPop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商品详情
 */
public class JfGoodsDetailsActivity extends BaseTitleActivity {

    /**
     * Extras key for the goods id. initView reads it and getGoodsDetails sends it as the id
     * parameter of the details request.
     */
    public static final String GOODSID = "goodsid";

    private AppBarLayout appBarLayout;
    private LinearLayout ll_title;
    private ImageView img_back, img_kf;
    private BannerView banner;
    private TagTextView tv_goods_name;
    private TextView tv_need_jf, tv_money, tv_sale_num;
    private TextView tv_goods_rule, tv_goods_params;
    private LinearLayout ll_params;
    private PicGroupLayoutGroup group_pic;
    private TextView tv_exchange;

    private String goodsId = "";

    /**
     * Null until the details request succeeds. The params and exchange click handlers test it and
     * show a network toast instead of opening their pops while it is still null.
     */
    private GoodsDetailsBean goodsInfo;

    private TextView tv_self_get_mobile, tv_address_shop, tv_address_exchange;
    private LinearLayout ll_location;
    private TextView tv_set_exchange_address;
    @Override
    protected int getViewId() {
        return R.layout.activity_jf_goods_details;
    }

    @Override
    protected String setTitle() {
        return "商品详情";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Read once here, before getGoodsDetails runs at the end of initView, because the request
        // uses this value.
        goodsId=getIntent().getExtras().getString(GOODSID);
        appBarLayout = findViewById(R.id.app_bar);
        tv_self_get_mobile = findViewById(R.id.tv_self_get_mobile);
        ll_title = findViewById(R.id.ll_title);
        img_back = findViewById(R.id.img_back);
        banner = findViewById(R.id.banner);
        img_kf = findViewById(R.id.img_kf);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_need_jf = findViewById(R.id.tv_need_jf);
        tv_sale_num = findViewById(R.id.tv_sale_num);
        tv_money = findViewById(R.id.tv_money);
        tv_goods_rule = findViewById(R.id.tv_goods_rule);
        tv_goods_params = findViewById(R.id.tv_goods_params);
        group_pic = findViewById(R.id.group_pic);
        tv_address_shop=findViewById(R.id.tv_address_shop);
        tv_address_exchange=findViewById(R.id.tv_address_exchange);

        ll_params = findViewById(R.id.ll_params);
        tv_exchange = findViewById(R.id.tv_exchange);
        ll_location = findViewById(R.id.ll_location);
        tv_set_exchange_address = findViewById(R.id.tv_set_exchange_address);
        // The title listeners are registered before the details load, so the title style already
        // follows scrolling when the content arrives.
        initAlphaTitle();
        getGoodsDetails();
    }

    @Override
    protected void click() {
        // Customer service: fetches the user's profile data and opens a chat with the id of its cs
        // entry. errno 0 counts as success; any other value shows the API's errmsg, and a
        // transport failure shows the generic API error.
        img_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                        .tag(this)
                        .execute(new DialogCallback<ResponseDataModel<MyDataBean>>(JfGoodsDetailsActivity.this) {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                                if (response.body() != null && response.body().errno == 0) {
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
        ll_params.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (goodsInfo == null) {
                    ToastUtils.showShort("网络异常，暂未获取到商品详情");
                    return;
                }

                // A null attribute list and an empty one give the same toast. The pop opens only
                // when at least one attribute exists.
                if(goodsInfo.attribute==null||goodsInfo.attribute.size()==0){
                    ToastUtils.showShort("该商品暂无属性");
                    return;
                }
                JfGoodsParamsPop pop = new JfGoodsParamsPop();
                pop.showDate(goodsInfo.attribute);
                pop.show(getSupportFragmentManager(), "showpop");
            }
        });

        tv_exchange.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (goodsInfo == null) {
                    ToastUtils.showShort("网络异常，暂未获取到商品详情");
                    return;
                }
                // Redemption needs a pickup point id saved in preferences. An empty or missing
                // value stops here with a prompt to set one first.
                String exchangeId = SpSaveUtil.getString(JfGoodsDetailsActivity.this, "exchange_id", "");
                if(Apputils.isEmpty(exchangeId)){
                    ToastUtils.showShort("请先设置换购自提点");
                    return;
                }
                ExchangeGoodsPop pop = new ExchangeGoodsPop();
                // The pop performs the exchange. On success the user is sent to their exchange
                // list. On addressError the saved pickup point is cleared and the card is redrawn
                // from the now empty preferences, which hides the location row and shows the
                // prompt again.
                pop.showPop(goodsInfo, new ExchangeGoodsPop.ClickCallback() {
                    @Override
                    public void exchangeGoods() {
                        ToastUtils.showShort("换购成功");
                        Apputils.changeAct(JfGoodsDetailsActivity.this, MyExchangeGoodsActivity.class);
                    }

                    @Override
                    public void addressError() {
                        ConfigSpUtils.clearUserExchangeAddress(JfGoodsDetailsActivity.this);
                        getMySelfExchangeAddress();
                    }
                });
                pop.show(getSupportFragmentManager(), "exchangepop");
            }
        });

        tv_set_exchange_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // No result is read back here. When this screen resumes, onResume rereads the
                // pickup point from preferences.
                Apputils.changeAct(JfGoodsDetailsActivity.this,JfExchangeAddressSelectActivity.class);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: an open picture browser is dismissed first and the event is consumed. Only
        // when no browser is showing does the key reach the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                // Cleared after dismissal so the next back press is not held by a browser that is
                // already gone.
                pictureBrowsing = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen, so a pickup point chosen on
        // another screen appears without a reload.
        getMySelfExchangeAddress();
    }

    /**
     * 商品详情
     */
    private void getGoodsDetails() {
        // Fetches the goods by goodsId, with the request tagged by this activity. Only a non-null
        // body with errno 0 fills the page; any other body shows its errmsg.
        OkGo.<ResponseDataModel<GoodsDetailsBean>>get(HttpAddress.GOODS_DETAILS)
                .tag(this)
                .params("id",goodsId)
                .execute(new DialogCallback<ResponseDataModel<GoodsDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<GoodsDetailsBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            goodsInfo = response.body().data;
                            // The banner is built from the main picture plus the gallery. It is
                            // made visible and started with a delayTime of 3000 only when that
                            // list has items; otherwise it keeps its layout visibility.
                            List<AllActivityBean.AdsBean> list =Apputils.changeDataFormatJfGoods(goodsInfo.info.picUrl,goodsInfo.info.gallery);
                            if(list.size()>0){
                                banner.setVisibility(View.VISIBLE);
                                banner.delayTime(3000).build(list);
                            }
                            tv_title_name.setText(goodsInfo.info.name);
                            // Hot goods show their brief through setGoodsContentAndTag, which adds
                            // a tag. Other goods show the brief as plain text.
                            if (goodsInfo.info.isHot) {
                                tv_goods_name.setGoodsContentAndTag(goodsInfo.info.brief);
                            } else {
                                tv_goods_name.setText(goodsInfo.info.brief);
                            }
                            // The counter price is shown struck through with a ￥ prefix, as the
                            // reference price. The credit price is shown as the real cost.
                            tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_money.setText( "￥" + goodsInfo.info.counterPrice);
                            tv_need_jf.setText( goodsInfo.info.creditPrice);
                            tv_sale_num.setText( goodsInfo.info.sales + "人已换购");
                            // Only the first specification and the first attribute are summarised
                            // here, for example "color - red". The params row opens the full
                            // attribute list.
                            if(goodsInfo.specificationList!=null&&goodsInfo.specificationList.size()>0)
                            tv_goods_rule.setText( goodsInfo.specificationList.get(0).name);
                            if(goodsInfo.attribute!=null&&goodsInfo.attribute.size()>0)
                            tv_goods_params.setText( goodsInfo.attribute.get(0).attribute+" - "+goodsInfo.attribute.get(0).value);
                            // The same gallery list feeds both the banner and the stacked images
                            // below, so a gallery image appears in both places.
                            initGoodsPic(goodsInfo.info.gallery);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GoodsDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Fills the pickup card from preferences. It replaces both click listeners on each call. The
     * listeners capture the mobile, name and address read in this call, so a click always uses the
     * values from the latest refresh.
     */
    private void getMySelfExchangeAddress(){
        String mobile = SpSaveUtil.getString(this, "exchange_mobile", "");
        tv_self_get_mobile.setText(mobile);
        tv_self_get_mobile.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(!Apputils.isEmpty(mobile)){
                    Apputils.callPhone(JfGoodsDetailsActivity.this,mobile);
                }
            }
        });
        String name = SpSaveUtil.getString(this, "exchange_name", "");
        tv_address_shop.setText(name);
        String address = SpSaveUtil.getString(this, "exchange_address", "");
        // An empty address shows the prompt to set a pickup point and hides the location row.
        // Otherwise the address is shown after the "地址:" prefix and the row is visible.
        tv_address_exchange.setText(Apputils.isEmpty(address)?"暂未设置换购自提点，快去设置吧":"地址:"+address);
        ll_location.setVisibility(Apputils.isEmpty(address)?View.GONE:View.VISIBLE);
        ll_location.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(!Apputils.isEmpty(address)){
                    // Coordinates are stored as strings and parsed only at click time, and only
                    // when an address exists. They are passed with a "导航-" plus shop name title to
                    // the map screen.
                    double lat = Double.parseDouble(SpSaveUtil.getString(JfGoodsDetailsActivity.this, "exchange_lat", ""));
                    double lng = Double.parseDouble(SpSaveUtil.getString(JfGoodsDetailsActivity.this, "exchange_lng", ""));
                    MapShowOnlyActivity.startAct(JfGoodsDetailsActivity.this,"导航-"+name,lat,lng);
                }
            }
        });
    }

    /**
     * Launches this screen, storing shopId and addressId in the extras under keys of those same
     * names.
     */
    public static void startAct(Activity activity,String shopId,String addressId){
        Intent intent = new Intent();
        intent.setClass(activity, JfGoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("addressId",addressId);
        bundle.putString("shopId",shopId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    /**
     * 滑动改变标题栏透明度
     */
    private void initAlphaTitle() {

        // The behavior is taken from the app bar's CoordinatorLayout params, so the layout must
        // give it an AppBarLayout.Behavior. A drag callback that always returns true lets the user
        // drag the app bar directly.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });

        // The offset listener is added inside a pre-draw listener, after the app bar is laid out.
        // The pre-draw listener removes itself first, so the offset listener is added only once.
        // Returning true lets that frame draw.
        appBarLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                appBarLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
                    // verticalOffset is 0 when the app bar is expanded and grows more negative as
                    // it collapses, so its absolute value is compared with 88dp in pixels. For
                    // example, if that comes to 264 px, an offset of -100 keeps the transparent
                    // title with white icons and a dark-mode status bar, while -300 switches to a
                    // white bar, black icons and a light-mode status bar.
                    int dis = DensityUtil.dip2px(JfGoodsDetailsActivity.this, 88);

                    //滑动距离
                    if (Math.abs(verticalOffset) < dis) {
                        StatusBarUtil.setDarkMode(JfGoodsDetailsActivity.this);
                        ll_title.setBackgroundColor(Color.parseColor("#00000000"));
                        img_back.setImageResource(R.mipmap.img_white_back);
                        img_kf.setImageResource(R.mipmap.img_kf_white_order);
                        tv_title_name.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        StatusBarUtil.setLightMode(JfGoodsDetailsActivity.this);
                        ll_title.setBackgroundColor(Color.parseColor("#ffffff"));
                        img_back.setImageResource(R.mipmap.img_black_back);
                        img_kf.setImageResource(R.mipmap.img_kf_black_order);

                        tv_title_name.setTextColor(Color.parseColor("#000000"));
                    }
                });

                return true;
            }
        });
    }

    /**
     * The picture browser that is open now. It is set when a gallery image is tapped and cleared
     * by onKeyDown when the back key dismisses it.
     */
    private PictureBrowsing pictureBrowsing;

    private void initGoodsPic(List<String> listApiPic) {

        // Earlier images are removed first, so a repeated details load replaces the gallery
        // instead of adding copies.
        if (group_pic.getChildCount() > 0) {
            group_pic.removeAllViews();
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RoundImageView imageview;
        for (int i = 0; i < listApiPic.size(); i++) {
            // A final copy of the loop index is kept so each image's click handler opens the
            // browser at the image that was tapped.
            final int index=i;
            imageview = new RoundImageView(this);
            // Each image has 8dp rounded corners. All images share one params object: full width,
            // with height that follows the loaded picture.
            imageview.setRoundPx(DensityUtil.dip2px(this, 8));
            GlideUtils.glideNormal(JfGoodsDetailsActivity.this, listApiPic.get(i), imageview);
            group_pic.addView(imageview, params);

            imageview.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Each click builds a PictureBean list from the whole gallery, so the browser
                    // can swipe through all images. It is anchored on the window's decor view.
                    List<PictureBean> list = new ArrayList<>();
                    for (int i = 0; i < listApiPic.size(); i++) {
                        list.add(new PictureBean(listApiPic.get(i)));
                    }
                    pictureBrowsing = new PictureBrowsing(JfGoodsDetailsActivity.this, getWindow().getDecorView(), list, index);
                    pictureBrowsing.show();
                }
            });
        }
    }

}
