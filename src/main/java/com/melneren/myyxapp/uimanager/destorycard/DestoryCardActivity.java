/*
 * Shows a pick-up point's redemption records in three tabs and lets staff scan a customer's code
 * to redeem an order. On start it fetches the bound pick-up points. If the request fails or the
 * list is empty, the screen closes. Otherwise it keeps the first point in a static field, shows
 * its name and only then builds the tabs, because each tab's fragment queries with that point's
 * id. A successful scan goes through ZxingDealAPi into destoryThing, which posts the redemption
 * and reloads the visible tab.
 */
package com.melneren.myyxapp.uimanager.destorycard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.JfBuyGoodsBean;
import com.melneren.myyxapp.entity.MyBindExchangeShipBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.pclass.ZxingDealAPi;
import com.melneren.myyxapp.http.pclass.ZxingPathMatchHttp;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.MyFragmentPagerAdapter;
import com.melneren.myyxapp.listener.MyPageChnageListtener;
import com.melneren.myyxapp.uimanager.ZxingActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DestoryCardActivity extends BaseTitleActivity {
    private XTabLayout tabView;
    private TextView tv_name,tv_destory;
    /**
     * Index i labels the fragment added at position i in initTab, so the order here must match the
     * order of fragments.add there.
     */
    public static final String[] titles = {"待核销", "已核销", "已取消"};
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager vp_order_reco;
    /**
     * Pager position of the visible tab, kept by the page listener and used after a redemption to
     * reload that tab.
     */
    private int currentIndex = 0;
    /**
     * Static so DestoryCardFragment can read the point id. Only getBindShip sets it; initView
     * clears it, and destoryThing refuses to post while it is null.
     */
    public static MyBindExchangeShipBean myBindExchangeShipBean;
    private ZxingDealAPi zxingDealAPi = new ZxingDealAPi();
    @Override
    protected int getViewId() {
        return R.layout.activity_destory_card;
    }

    @Override
    protected String setTitle() {
        return "核销记录";
    }

    @Override
    protected void initView() {
        // Clears a value left by an earlier instance so a stale point is not used before the new
        // request answers.
        myBindExchangeShipBean=null;
        tabView = findViewById(R.id.tab);
        tv_name = findViewById(R.id.tv_name);
        img_back = findViewById(R.id.img_back);
        tv_destory = findViewById(R.id.tv_destory);
        vp_order_reco = findViewById(R.id.vp_order_reco);
        // initTab runs only from this request's success path, so the pager stays empty until a
        // point is known.
        getBindShip();
    }

    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });
        tv_destory.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // These extras configure ZxingActivity; its scan result comes back through
                // onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "2");
                bundle.putString("zxing_content", "1. 请扫描用户的换购商品二维码，进行核销");
                bundle.putBoolean("need_xc",false);
                changeZxingAct(bundle, ZxingActivity.class);
            }
        });
    }
    /**
     * A back press is consumed if any tab had a picture viewer open and closed it. Before initTab
     * the list is empty, so the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(fragments.size()!=0){
                for (int i = 0; i <fragments.size() ; i++) {
                    if(((DestoryCardFragment)fragments.get(i)).dismissPop()){
                        return true;
                    }
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is acted on. The scanned text under "zxing" is matched into an
        // ApiTypeBean, and ZxingDealAPi reports problems through the toast callbacks or hands the
        // order back through dealExchangePurchase.
        if(resultCode==1){
            ZxingPathMatchHttp.ApiTypeBean apiTypeBean=ZxingPathMatchHttp.destoryThingChangeZxing(data.getStringExtra("zxing"));
            zxingDealAPi.dealExchangePurchaseZxing(apiTypeBean,new ZxingDealAPi.ZxingDealCallback(){
                @Override
                public void dealZxingError(String error_msg) {
                    ToastUtils.showShort(error_msg);
                }
                @Override
                public void dealZxingOk(String msg) {
                    ToastUtils.showShort(msg);
                }
                @Override
                public void dealExchangePurchase(String exchangePorchaseId) {
                    // The value is split on "-" into id and token, for example "123-abc" gives id
                    // "123" and token "abc"; parts after the second are ignored.
                    String id = exchangePorchaseId.split("-")[0];
                    String token = exchangePorchaseId.split("-")[1];
                    destoryThing(id, token);
                }
                // The remaining callback kinds have no use on this screen and do nothing.
                @Override
                public void dealRecoverGrabgeInfo(String id) {}
                @Override
                public void dealVisitZxing(String content) {}
                @Override
                public void goMyRecoverGrabge() {}
            });
        }
    }
    private void getBindShip() {
        // DialogCallback is given the activity; only the first point of the returned list is used.
        OkGo.<ResponseDataModel<List<MyBindExchangeShipBean>>>get(HttpAddress.EXCHANGE_SHIP).tag(this).execute(new DialogCallback<ResponseDataModel<List<MyBindExchangeShipBean>>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<List<MyBindExchangeShipBean>>> response) {
                // errno 0 marks success; an empty or null list is handled like a failure and
                // closes the screen.
                if (response.body() != null && response.body().errno == 0) {
                    if (response.body().data == null || response.body().data.size()==0){
                        ToastUtils.showShort("暂未查询到自提点信息");
                        DestoryCardActivity.this.finishSelf();
                        return;
                    }
                    myBindExchangeShipBean = response.body().data.get(0);
                    tv_name.setText(myBindExchangeShipBean.name);
                    initTab();
                }else{
                    Apputils.toastApiError(response.body().errmsg);
                    DestoryCardActivity.this.finishSelf();
                }
            }

            // On a network failure the screen stays open without tabs, and myBindExchangeShipBean
            // stays null.
            @Override
            public void onError(Response<ResponseDataModel<List<MyBindExchangeShipBean>>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * Posts JSON built from the token, the stored point id and the order id. On success it calls
     * loadData on the tab at currentIndex, which asks for page 1 again.
     */
    private void destoryThing(String orderId, String orderTokne) {
        if (myBindExchangeShipBean == null) {
            ToastUtils.showShort("暂未查询到自提点信息");
            return;
        }
        OkGo.<JfBuyGoodsBean>post(HttpAddress.DESTORY_SHIP_ORDER).tag(this).upJson(GetApiJsonUtils.destoryThingApi(orderTokne,myBindExchangeShipBean.id,orderId)).execute(new DialogCallback<JfBuyGoodsBean>(this) {
            @Override
            public void onSuccess(Response<JfBuyGoodsBean> response) {
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("核销成功，请提醒用户取走商品");
                    if(fragments!=null){
                        // Guards the index because fragments stays empty if initTab never ran.
                        if(currentIndex<fragments.size()){
                            ((DestoryCardFragment)fragments.get(currentIndex)).loadData();
                        }
                    }
                }else{
                    Apputils.toastApiError(response.body().errmsg);
                }
            }
            @Override
            public void onError(Response<JfBuyGoodsBean> response) {
                Apputils.toastApiError(null);
            }
        });
    }
    /**
     * Builds three fragments with show types "2", "3" and "5" in tab order and links the tab bar
     * to the pager.
     */
    private void initTab() {
        DestoryCardFragment one = DestoryCardFragment.newInstance("2");
        DestoryCardFragment two = DestoryCardFragment.newInstance("3");
        DestoryCardFragment five = DestoryCardFragment.newInstance("5");
        fragments.add(one);
        fragments.add(two);
        fragments.add(five);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_order_reco.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive while switching, so each stays
        // reachable through fragments.
        vp_order_reco.setOffscreenPageLimit(fragments.size());
        tabView.setupWithViewPager(vp_order_reco);
        // The first tab gets the selected style: green, bold, 16dp, left-aligned. The last is
        // right-aligned at 15dp, and the middle one keeps its layout defaults.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tabAt = tabView.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_normal_title_tab);
            if(i==0){
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_8cc63f));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }else if(i==fragments.size()-1){
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        // A reload happens only when the position really changes. Selecting the page already at
        // currentIndex fetches nothing.
        vp_order_reco.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                if(currentIndex!=position){
                    currentIndex=position;
                    ((DestoryCardFragment)fragments.get(currentIndex)).loadData();
                }
            }
        });
        // Selecting a tab applies the selected style and moves the pager. Unselecting resets the
        // text to black, normal weight and 15dp.
        tabView.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                vp_order_reco.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.black));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // currentIndex is still 0 here, so the first tab is shown.
        vp_order_reco.setCurrentItem(currentIndex);
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
