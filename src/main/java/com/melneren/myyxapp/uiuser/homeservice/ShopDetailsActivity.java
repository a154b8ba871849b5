/*
 * Displays one service shop: a banner, tags, address, rating, service list, recent comments and
 * description, along with actions to call, navigate, chat, favorite, report and order. initView
 * binds the views and starts a chain of three requests, where each later one runs only after the
 * previous one succeeds. Shop details fill pageData, the service categories fill the list, and the
 * first page of comments fills the comment section and fixes the scroll boundaries. Click handlers
 * that read pageData check it for null first, since it stays null until the first request
 * succeeds. A scroll listener maps the scroll offset to one of three tabs using those boundaries,
 * while tapping a tab collapses the app bar and scrolls to that section.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.HomeServiceShopPayOrderAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.AllActivityBean;
import com.melneren.myyxapp.entity.HomeServiceShopTypeBean;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.entity.ShopCommentBean;
import com.melneren.myyxapp.entity.ShopDetailsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.jfshop.JfShopActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.BannerView;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.RoundImageView;
import com.melneren.myyxapp.view.ScrollviewInnerRecy;
import com.melneren.myyxapp.view.StarShowView;
import com.melneren.myyxapp.view.VerticalSwipeRefreshLayout;
import com.melneren.myyxapp.view.pop.AddressLocationPop;
import com.melneren.myyxapp.view.pop.ServiceOrderDetailsDialog;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * Many view fields are declared further down the class, next to the code that uses them; all of
 * them are looked up in initView.
 */
public class ShopDetailsActivity extends BaseTitleActivity {
    private NestedScrollView scrollview;
    /**
     * Shared layout params for every label chip added to group_tag: wrap-content width and a fixed
     * 18dp height converted to pixels.
     */
    private ViewGroup.LayoutParams vpText;
    /**
     * Absolute vertical scroll offset of scrollview, refreshed on every scroll event and compared
     * against lengthComment and lengthDetails to pick the active tab.
     */
    private int dyMove = 0;
    /**
     * Top edge of the section for the tab last selected, read from that view's getTop(); it is
     * scrolled to only when the tab was tapped.
     */
    private int topY = 0;
    private LinearLayout ll_all_comment;
    /**
     * Same view as appBarLayout, since both look up R.id.app_bar; selectTab collapses the bar
     * through this reference.
     */
    private AppBarLayout app_bar;
    private LinearLayout ll_shop_jb;
    private TextView tv_jf_shop;
    private BannerView banner;
    @Override
    protected String setTitle() {
        return "店铺详情";
    }

    /**
     * Its tag holds the current favorite state as a Boolean, set from pageData and flipped by the
     * favorite requests.
     */
    private LinearLayout ll_shop_sc;
    private ImageView img_shop_sc_icon;
    private TextView tv_shop_sc;
    @Override
    protected int getViewId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    private String shopId = "";
    private String addressId = "";


    /**
     * Launches this screen; initView reads both extras back under the same keys, so any other way
     * of starting it must also supply a Bundle with shopId and addressId, because getExtras() is
     * dereferenced directly there.
     */
    public static void startAct(Activity activity,String shopId,String addressId) {
        Intent intent = new Intent();
        intent.setClass(activity, ShopDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("addressId", addressId);
        bundle.putString("shopId", shopId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    protected void initView() {
        shopId = getIntent().getExtras().getString("shopId");
        // addressId is not shown on this screen; it is only forwarded to PayServiceOrderActivity
        // when a service is ordered.
        addressId = getIntent().getExtras().getString("addressId");
        vpText = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this,18));
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_des_title = (TextView) findViewById(R.id.tv_des_title);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        refresh = (VerticalSwipeRefreshLayout) findViewById(R.id.refresh);
        banner = (BannerView) findViewById(R.id.banner);
        tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        tv_shop_leavl = (TextView) findViewById(R.id.tv_shop_leavl);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        rl_comment_layout = (RelativeLayout) findViewById(R.id.rl_comment_layout);
        group_tag = (PicGroupLayoutGroup) findViewById(R.id.group_tag);
        img_shop_icon = (CircleImageView) findViewById(R.id.img_shop_icon);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_comment_leavl = (TextView) findViewById(R.id.tv_comment_leavl);
        star_view = (StarShowView) findViewById(R.id.star_view);
        // The shop-level star view is configured with 14, while each comment row calls the same
        // method with 12.
        star_view.hideLeavlDes(14, true);
        group_comment = (PicGroupLayoutGroup) findViewById(R.id.group_comment);
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        rl_tab1 = (RelativeLayout) findViewById(R.id.rl_tab1);
        rl_tab2 = (RelativeLayout) findViewById(R.id.rl_tab2);
        rl_tab3 = (RelativeLayout) findViewById(R.id.rl_tab3);
        rv_order = (ScrollviewInnerRecy) findViewById(R.id.rv_order);
        img_tab1 = (ImageView) findViewById(R.id.img_tab1);
        img_tab2 = (ImageView) findViewById(R.id.img_tab2);
        img_tab3 = (ImageView) findViewById(R.id.img_tab3);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
        ll_phone_shop = (LinearLayout) findViewById(R.id.ll_phone_shop);
        ll_shop_sc = (LinearLayout) findViewById(R.id.ll_shop_sc);
        img_shop_sc_icon = (ImageView) findViewById(R.id.img_shop_sc_icon);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_shop_des = (TextView) findViewById(R.id.tv_shop_des);
        tv_jf_shop = (TextView) findViewById(R.id.tv_jf_shop);
        tv_shop_sc = (TextView) findViewById(R.id.tv_shop_sc);
        img_kf = (ImageView) findViewById(R.id.img_kf);
        ll_all_comment = (LinearLayout) findViewById(R.id.ll_all_comment);
        ll_shop_jb = (LinearLayout) findViewById(R.id.ll_shop_jb);
        // The order list is laid out vertically; its adapter is attached later, once the service
        // categories arrive.
        rv_order.setLayoutManager(new LinearLayoutManager(this));

        // Refresh and title setup only register listeners, so they run before getShopDetails,
        // whose response drives all further loading.
        initRefresh();
        initAlphaTitle();
        getShopDetails();
    }


    /**
     * Package names passed to Apputils.isAppAvilible to find out which of the two navigation apps
     * is installed.
     */
    private String GAODE_NAME = "com.autonavi.minimap";//高德
    private String BAIDU_NAME = "com.baidu.BaiduMap";//百度

    @Override
    protected void click() {
        // Both the phone icon and the phone row dial pageData.mobile; before details load,
        // pageData is null and the tap does nothing.
        img_phone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (pageData != null) Apputils.callPhone(ShopDetailsActivity.this, pageData.mobile);
            }
        });

        ll_phone_shop.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (pageData != null) Apputils.callPhone(ShopDetailsActivity.this, pageData.mobile);
            }
        });

        tv_shop_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Navigation needs the shop's coordinates and address, so the tap is ignored until
                // details have loaded.
                if (pageData == null) return;
                //是否安装了高德地图
                boolean isAvilible = Apputils.isAppAvilible(ShopDetailsActivity.this, GAODE_NAME);
                //是否安装了百度地图
                boolean isAvilibles = Apputils.isAppAvilible(ShopDetailsActivity.this, BAIDU_NAME);
                // With neither app installed the user only gets a toast; otherwise the popup is
                // told which of the two apps are present.
                if (!isAvilible && !isAvilibles) {
                    Toast.makeText(ShopDetailsActivity.this, "请先下载高德或者百度地图,以便导航", Toast.LENGTH_SHORT).show();
                } else {
                    new AddressLocationPop(ShopDetailsActivity.this).showPop(new AddressLocationPop.ClickCallback() {
                        @Override
                        public void location(int position) {
                            // Position 1 opens Gaode's route planner with the shop as destination,
                            // and any other position opens Baidu driving directions. The address
                            // is URI-encoded so spaces or symbols in it cannot break the query
                            // string.
                            if (position == 1) {
                                //跳转到高德地图
                                Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + pageData.lat + "&dlon=" + pageData.lng + "&dname=" + Uri.encode(pageData.address) + "&dev=0&t=0");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent); //启动调用
                            } else {
                                //跳转到百度地图
                                Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + pageData.lat + "," + pageData.lng + "|name:" + Uri.encode(pageData.address) + "&mode=driving");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent); //启动调用
                            }
                        }
                    }, isAvilible, isAvilibles);
                }
            }
        });
        // Tab taps pass isClick=true, so selectTab also collapses the app bar and jumps to the
        // section.
        rl_tab1.setOnClickListener(v -> selectTab(0, true));
        rl_tab2.setOnClickListener(v -> selectTab(1, true));
        rl_tab3.setOnClickListener(v -> selectTab(2, true));

        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Passing false means this listener restyles the tabs but never moves the view;
                // after a tab tap's scrollTo, this listener runs again and re-picks the
                // highlighted tab from the new offset.
                dyMove = Math.abs(scrollY);
                selectTab(getScollTabIndex(dyMove), false);
            }
        });

        ll_shop_sc.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The tag is null until details load, and Boolean.TRUE.equals treats null as not
                // favorited, so a tap at that point sends an add request.
                if (Boolean.TRUE.equals(ll_shop_sc.getTag())) {
                    scCancelShop();
                } else {
                    scShop();
                }
            }
        });
        tv_jf_shop.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(ShopDetailsActivity.this, JfShopActivity.class);
            }
        });

        img_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Fetches the current user's data to get the customer-service id for the chat.
                // Inside this anonymous listener, this refers to the listener object, so the
                // listener becomes the request's tag.
                OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA).tag(this).execute(new DialogCallback<ResponseDataModel<MyDataBean>>(ShopDetailsActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            Apputils.startChat(response.body().data.cs.id);
                        } else {
                            // A response without a body passes null to toastApiError, the same as
                            // the network-error branch; the other requests handle failure the same
                            // way.
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
            }
        });

        // Opens the full comment list for this shop, passing pageData.id rather than the shopId
        // extra.
        ll_all_comment.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (pageData == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("shopid", pageData.id);
                Apputils.changeAct(bundle, ShopDetailsActivity.this, ServiceShopCommentActivity.class);
            }
        });
        ll_shop_jb.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (pageData == null) return;
                // The report screen receives the shop's id, name, report tips and first picture,
                // or an empty string when the picture list is null or empty.
                Bundle bundle = new Bundle();
                bundle.putString("shopid", pageData.id);
                bundle.putString("shopname", pageData.name);
                bundle.putString("shopname", pageData.name);
                bundle.putString("shoptips", pageData.impeachInfo.tips);
                bundle.putString("shoppic", pageData.pics != null && pageData.pics.size() > 0 ? pageData.pics.get(0) : "");
                Apputils.changeAct(bundle, ShopDetailsActivity.this, ServiceShopJbActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picture viewer and consumes the event. It then clears the
        // reference so the next Back press gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                pictureBrowsing = null;
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    // 标题栏
    private LinearLayout ll_title;
    private ImageView img_back;
    private TextView tv_des_title;
    // 顶部轮播状态栏
    private AppBarLayout appBarLayout;
    private VerticalSwipeRefreshLayout refresh;
    private TextView tv_shop_title, tv_shop_leavl;
    private TextView tv_shop_address;
    private ImageView img_phone;// 店铺电话
    private RelativeLayout rl_comment_layout;
    private PicGroupLayoutGroup group_tag;
    private CircleImageView img_shop_icon;
    private TextView tv_shop_name, tv_comment_leavl;
    private StarShowView star_view;
    private PicGroupLayoutGroup group_comment;
    private RelativeLayout rl_tab1, rl_tab2, rl_tab3;// 二级导航栏
    private TextView tv_tab1, tv_tab2, tv_tab3;
    private ImageView img_tab1, img_tab2, img_tab3;
    private ScrollviewInnerRecy rv_order;
    private LinearLayout ll_phone_shop;
    private ImageView img_kf;
    private HomeServiceShopPayOrderAdapter homeServiceShopPayOrderAdapter;
    private TextView tv_comment_num;



    /**
     * Lets the app bar be dragged by touch and switches the title bar between a transparent
     * overlay and a solid white bar as the banner collapses.
     */
    private void initAlphaTitle() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        // Returning true from canDrag allows the app bar to be dragged by touch in every state.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
        // The offset listener is attached on the first pre-draw, once the layout has been
        // measured. The pre-draw listener removes itself at once so this happens a single time,
        // and returning true lets that frame draw.
        appBarLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                appBarLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // verticalOffset is 0 when the bar is fully expanded and grows negative as
                        // it collapses. Up to 88dp of collapse the title stays transparent, with
                        // white icons and dark status-bar mode. On a 3x screen, for example, the
                        // white bar with black icons appears once the offset reaches -264px.
                        int banner_y = DensityUtil.dip2px(ShopDetailsActivity.this, 88);
                        if (Math.abs(verticalOffset) < banner_y) {
                            StatusBarUtil.setDarkMode(ShopDetailsActivity.this);
                            ll_title.setBackgroundColor(Color.parseColor("#00000000"));
                            img_back.setImageResource(R.mipmap.img_white_back);
                            img_kf.setImageResource(R.mipmap.img_kf_white_order);

                            tv_title_name.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            StatusBarUtil.setLightMode(ShopDetailsActivity.this);
                            ll_title.setBackgroundColor(Color.parseColor("#ffffff"));
                            img_back.setImageResource(R.mipmap.img_black_back);
                            img_kf.setImageResource(R.mipmap.img_kf_black_order);
                            tv_title_name.setTextColor(Color.parseColor("#000000"));
                        }

                    }
                });
                return true;
            }
        });
    }

    /**
     * Null until getShopDetails succeeds; the later requests, the adapter callbacks and several
     * click handlers read it.
     */
    private ShopDetailsBean pageData;

    /**
     * Fills the header and description from pageData. It is called only from the details request,
     * before the service list is fetched.
     */
    private void showShopDetailsData() {
        List<AllActivityBean.AdsBean> bannerList = Apputils.changeDataFormatHomeService(pageData.pics);
        // The banner is made visible only when there is at least one picture, and it rotates every
        // 3000 ms.
        if (bannerList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.delayTime(3000).build(bannerList);
        }
        tv_shop_title.setText(pageData.title);
        if (pageData.options!=null) {
            if (pageData.options.labels != null && pageData.options.labels.size() > 0) {
                group_tag.setVisibility(View.VISIBLE);
                // Each label becomes a bordered chip appended to group_tag, and all chips share
                // vpText.
                for (int i = 0; i < pageData.options.labels.size(); i++) {
                    TextView textView = Apputils.creatTextview(ShopDetailsActivity.this, pageData.options.labels.get(i), 5, 13, Color.parseColor("#8cc63f"), getResources().getDrawable(R.drawable.shape_4_stroke_8cc63f_solid_ebf5ee), 1, Gravity.CENTER);
                    group_tag.addView(textView, vpText);
                }
            }
        }
        tv_shop_address.setText(pageData.address);
        tv_shop_name.setText(pageData.name);
        tv_comment_leavl.setText(pageData.score);
        // The first shop picture also serves as the round shop icon.
        if (pageData.pics.size()>0) {
            GlideUtils.glideNormal(ShopDetailsActivity.this, pageData.pics.get(0), img_shop_icon);
        }
        tv_shop_leavl.setText(pageData.score);
        // The score string fills both text views, while the stars receive it converted through
        // Apputils.StringToInt.
        star_view.showStar(Apputils.StringToInt(pageData.score));
        tv_shop_des.setText(Apputils.isEmpty(pageData.intro) ? "无" : pageData.intro);
        // The tag is stored before the button is drawn, so the favorite click handler and the
        // displayed label start from the same hasFollowed value.
        ll_shop_sc.setTag(pageData.hasFollowed);
        shopScState(pageData.hasFollowed);
    }


    private void initRefresh() {
        if (refresh != null) {
            refresh.setColorSchemeResources(R.color.color_8cc63f);
            // A pull gesture only ends the spinner; no data is reloaded here.
            refresh.setOnRefreshListener(() -> {
                stopRefresh();
            });
            // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0). Once
            // the bar starts collapsing, the offset goes negative and the gesture is turned off.
            appBarLayout.addOnOffsetChangedListener((AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>) (layout, offset) -> refresh.setEnabled(offset >= 0));
        }
    }

    private void stopRefresh() {
        if (refresh != null && refresh.isRefreshing()) {
            refresh.setRefreshing(false);
        }
    }

    /**
     * Current full-screen picture viewer, kept so Back can close it.
     */
    private PictureBrowsing pictureBrowsing;

    /**
     * Rebuilds the comment section from one page of rows. Existing rows are removed first, so a
     * second call does not duplicate them.
     */
    private void initCommentView(List<ShopCommentBean.RowsBean> data) {
        if (group_comment.getChildCount() > 0) {
            group_comment.removeAllViews();
        }
        ViewGroup.LayoutParams comvp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Square thumbnail size: screen width minus 97dp, halved. For example, a 1080px screen at
        // density 3 loses 291px, giving 394px thumbnails.
        int PIC_HEIGHT = (Apputils.getScreenWidth(ShopDetailsActivity.this) - DensityUtil.dip2px(ShopDetailsActivity.this,97)) / 2;
        ViewGroup.LayoutParams vpPic = new ViewGroup.LayoutParams(PIC_HEIGHT, PIC_HEIGHT);
        for (int i = 0; i < data.size(); i++) {
            ShopCommentBean.RowsBean bean = data.get(i);
            // Inflated with no parent, so the layout params are supplied to addView below.
            View viewitem = LayoutInflater.from(ShopDetailsActivity.this).inflate(R.layout.item_shop_comment_view, null, false);
            StarShowView starview = viewitem.findViewById(R.id.starview_comment);
            starview.hideLeavlDes(12, true);
            // bean.score must parse as an integer here, while the shop header goes through
            // Apputils.StringToInt instead.
            starview.showStar(Integer.parseInt(bean.score));
            CircleImageView img_user = viewitem.findViewById(R.id.img_user);

            GlideUtils.glideUserPicError(ShopDetailsActivity.this, bean.avatar, img_user);
            TextView tv_name = viewitem.findViewById(R.id.tv_name);
            tv_name.setText(Apputils.isEmpty(bean.nickname) ? "无" : bean.nickname);
            TextView tv_score = viewitem.findViewById(R.id.tv_score);
            tv_score.setText(bean.score);

            TextView tv_content = viewitem.findViewById(R.id.tv_content);
            tv_content.setText(Apputils.isEmpty(bean.content) ? "无" : bean.content);
            TextView tv_type = viewitem.findViewById(R.id.tv_type);
            tv_type.setText("下单服务：" + (Apputils.isEmpty(bean.l2CatalogName) ? "无" : bean.l2CatalogName));
            TextView tv_time = viewitem.findViewById(R.id.tv_time);
            tv_time.setText(bean.createdAt);
            PicGroupLayoutGroup group_pic = viewitem.findViewById(R.id.group_pic);
            group_pic.setVisibility(bean.pics != null && bean.pics.size() > 0 ? View.VISIBLE : View.GONE);
            // If bean.pics is null, the loop throws and the catch drops the exception, leaving the
            // comment without pictures. The row is still added below, because addView sits outside
            // the try.
            try {
                for (int j = 0; j < bean.pics.size(); j++) {
                    RoundImageView img_pic = new RoundImageView(ShopDetailsActivity.this);
                    img_pic.setRoundPx(DensityUtil.dip2px(ShopDetailsActivity.this, 8));
                    GlideUtils.glideNormal(ShopDetailsActivity.this, bean.pics.get(j), img_pic);
                    group_pic.addView(img_pic, vpPic);
                    // Copied into an effectively final local so the click listener can capture the
                    // tapped index.
                    int finalJ = j;
                    img_pic.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickCallback() {
                            //展示图片
                            List<PictureBean> listPicBean = new ArrayList<>();
                            // The viewer gets every picture of this comment and opens at the
                            // tapped one; for example, tapping the second of three opens index 1.
                            for (int i = 0; i < bean.pics.size(); i++) {
                                listPicBean.add(new PictureBean(bean.pics.get(i)));
                            }
                            pictureBrowsing = new PictureBrowsing(ShopDetailsActivity.this, getWindow().getDecorView(), listPicBean, finalJ);
                            pictureBrowsing.show();
                        }
                    });
                }
            } catch (Exception e) {
            }

            group_comment.addView(viewitem, comvp);

        }
    }

    /**
     * Highlights one of three tabs: the chosen one gets bold black text and a visible indicator,
     * and the others turn grey. It also records that section's top in topY. Positions other than 0
     * to 2 leave the styling and topY unchanged.
     */
    private void selectTab(int position, boolean isClick) {
        if (isClick) {
            // A tap collapses the app bar with animation before the inner content is scrolled.
            app_bar.setExpanded(false, true);
        }
        if (position == 0) {
            // getTop() is measured within each view's own parent, so topY is the section's
            // position inside that container.
            topY = rv_order.getTop();
            tv_tab1.getPaint().setFakeBoldText(true);
            tv_tab1.setTextColor(Color.parseColor("#000000"));
            tv_tab2.getPaint().setFakeBoldText(false);
            tv_tab2.setTextColor(Color.parseColor("#7f7f7f"));
            tv_tab3.getPaint().setFakeBoldText(false);
            tv_tab3.setTextColor(Color.parseColor("#7f7f7f"));
            img_tab1.setVisibility(View.VISIBLE);
            img_tab2.setVisibility(View.GONE);
            img_tab3.setVisibility(View.GONE);
        } else if (position == 1) {
            topY = rl_comment_layout.getTop();
            tv_tab1.getPaint().setFakeBoldText(false);
            tv_tab1.setTextColor(Color.parseColor("#7f7f7f"));
            tv_tab2.getPaint().setFakeBoldText(true);
            tv_tab2.setTextColor(Color.parseColor("#000000"));
            tv_tab3.getPaint().setFakeBoldText(false);
            tv_tab3.setTextColor(Color.parseColor("#7f7f7f"));
            img_tab1.setVisibility(View.GONE);
            img_tab2.setVisibility(View.VISIBLE);
            img_tab3.setVisibility(View.GONE);

        } else if (position == 2) {
            topY = tv_des_title.getTop();
            tv_tab1.getPaint().setFakeBoldText(false);
            tv_tab1.setTextColor(Color.parseColor("#7f7f7f"));
            tv_tab2.getPaint().setFakeBoldText(false);
            tv_tab2.setTextColor(Color.parseColor("#7f7f7f"));
            tv_tab3.getPaint().setFakeBoldText(true);
            tv_tab3.setTextColor(Color.parseColor("#000000"));
            img_tab1.setVisibility(View.GONE);
            img_tab2.setVisibility(View.GONE);
            img_tab3.setVisibility(View.VISIBLE);

        }
        if (isClick) {
            scrollview.scrollTo(0, topY);
        }
    }

    private int lengthComment = 0;//服务列表高度
    private int lengthDetails = 0;//服务列表+评论区高度
    private int commtentHeight = 0;

    /**
     * Estimates the scroll offsets where the comment and description sections begin, for
     * getScollTabIndex. The service list is taken as 118dp per item plus 32dp, so 3 services give
     * 386dp. The description boundary adds another 155dp and then the measured comment height.
     */
    private void calScrollLength(List<ShopCommentBean.RowsBean> data) {
        int length = homeServiceShopPayOrderAdapter.getItemCount();
        lengthComment = DensityUtil.dip2px(this, length * 118f + 32f);
        lengthDetails = lengthComment + DensityUtil.dip2px(this, 155);
        // The comment height is read in a posted task, so the rows just added by initCommentView
        // can be laid out first. Until that task runs, lengthDetails lacks their height.
        group_comment.post(() -> {
            lengthDetails += group_comment.getHeight();
        });

    }

    private TextView tv_shop_des;

    /**
     * Maps a scroll offset to a tab: below lengthComment gives 0, below lengthDetails gives 1, and
     * anything else gives 2. Both bounds stay 0 until calScrollLength runs, so every offset yields
     * 2 before then. With bounds 1158 and 2000, offset 500 gives 0, 1500 gives 1 and 2500 gives 2.
     */
    public int getScollTabIndex(int dyMove) {
        if (dyMove < lengthComment) {
            return 0;
        } else if (lengthComment <= dyMove && dyMove < lengthDetails) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Only updates the label and icon; callers keep the ll_shop_sc tag in step with it.
     */
    private void shopScState(boolean follow) {
        tv_shop_sc.setText(follow ? "已收藏" : "收藏");
        img_shop_sc_icon.setImageResource(follow ? R.mipmap.img_shop_sc_ok : R.mipmap.img_shop_sc_no);
    }

    // 获取店铺详情
    private void getShopDetails() {
        // First link of the loading chain: on success it renders the header and then requests the
        // service categories. Any failure stops the chain with a toast.
        OkGo.<ResponseDataModel<ShopDetailsBean>>get(HttpAddress.MY_SHOP_DETAILS).tag(this).params("id", shopId).execute(new DialogCallback<ResponseDataModel<ShopDetailsBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<ShopDetailsBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    pageData = response.body().data;
                    showShopDetailsData();
                    getShopServiceType();
                } else {
                    Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<ShopDetailsBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    //获取店铺服务类型
    private void getShopServiceType() {
        // The shop id is sent both in the path and as the id parameter.
        OkGo.<ResponseDataModel<List<HomeServiceShopTypeBean>>>get(HttpAddress.SHOP_SERVICE_TYPE + pageData.id + "/category").tag(this).params("id", pageData.id).execute(new DialogCallback<ResponseDataModel<List<HomeServiceShopTypeBean>>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<List<HomeServiceShopTypeBean>>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // The adapter and its callbacks are created once and reused; later responses
                    // only replace its data through refreshData.
                    if (homeServiceShopPayOrderAdapter == null) {
                        homeServiceShopPayOrderAdapter = new HomeServiceShopPayOrderAdapter(ShopDetailsActivity.this, new ArrayList<>());
                        homeServiceShopPayOrderAdapter.setCliclCallback(new HomeServiceShopPayOrderAdapter.CliclCallback() {
                            @Override
                            public void LoolServiceDetails(HomeServiceShopTypeBean bean) {
                                ServiceOrderDetailsDialog menuDialog = new ServiceOrderDetailsDialog();
                                menuDialog.showPop(bean, new ServiceOrderDetailsDialog.ClickCallback() {
                                    @Override
                                    public void clickTrue() {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("addressId", addressId);
                                        bundle.putString("shopId", pageData.id);
                                        bundle.putSerializable("bean", bean);
                                        Apputils.changeAct(bundle, ShopDetailsActivity.this, PayServiceOrderActivity.class);
                                    }
                                });
                                menuDialog.show(getSupportFragmentManager(), "payorder");
                            }

                            @Override
                            public void payOrder(HomeServiceShopTypeBean bean) {
                                Bundle bundle = new Bundle();
                                bundle.putString("addressId", addressId);
                                bundle.putString("shopId", pageData.id);
                                bundle.putSerializable("bean", bean);
                                Apputils.changeAct(bundle, ShopDetailsActivity.this, PayServiceOrderActivity.class);
                            }
                        });
                        rv_order.setAdapter(homeServiceShopPayOrderAdapter);
                    }
                    homeServiceShopPayOrderAdapter.refreshData(response.body().data);
                    // The comment request starts only after the list has data, because
                    // calScrollLength reads the adapter's item count.
                    getServiceComment();
                } else {
                    Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<List<HomeServiceShopTypeBean>>> response) {
                Apputils.toastApiError(null);
            }
        });
    }


    // 查询店铺评论
    private void getServiceComment() {
        // Fetches the first page of comments across scores 1 to 5, PAGE_SIZE_SMALL rows at a time.
        // It uses JsonCallback, which, unlike DialogCallback, is built without the activity.
        OkGo.<ResponseDataModel<ShopCommentBean>>get(HttpAddress.SHOP_SERVICE_COMMENT).tag(this).params("scores", "1,2,3,4,5").params("shopId", pageData.id).params("pageNum", 1).params("pageSize", Apputils.PAGE_SIZE_SMALL).execute(new JsonCallback<ResponseDataModel<ShopCommentBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<ShopCommentBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // The header shows the server's totalCount, which can be larger than the
                    // number of rows rendered from this single page.
                    tv_comment_num.setText("全部评论(" + response.body().data.totalCount + ")");
                    // Rows must be added before calScrollLength runs, so the height it posts for
                    // includes them.
                    initCommentView(response.body().data.rows);
                    calScrollLength(response.body().data.rows);
                } else {
                    Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<ShopCommentBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    //收藏店铺
    private void scShop() {
        // Adds the shop to favorites with a POST, and scCancelShop sends a DELETE with the same
        // body to the same address. Both use the shopId extra, so neither depends on pageData.
        OkGo.<ResponseDataModel<ShopCommentBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this)
                .upJson((GetApiJsonUtils.getLikeJson(shopId, "hd")))
                .execute(new JsonCallback<ResponseDataModel<ShopCommentBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ShopCommentBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("店铺收藏成功");
                            // The tag and label change only after the server reports success, so a
                            // failed request leaves the toggle as it was.
                            ll_shop_sc.setTag(true);
                            shopScState(true);
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ShopCommentBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Reverses scShop; on success the tag becomes false, so the next tap sends an add request
     * again.
     */
    private void scCancelShop() {
        OkGo.<ResponseDataModel<ShopCommentBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this)
                .upJson((GetApiJsonUtils.getLikeJson(shopId, "hd")))
                .execute(new JsonCallback<ResponseDataModel<ShopCommentBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ShopCommentBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("店铺取消收藏成功");
                            ll_shop_sc.setTag(false);
                            shopScState(false);
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ShopCommentBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
