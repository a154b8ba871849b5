/*
 * Hosts two ManagerGuestInnerFragment tabs, today and all, for the village id passed in the
 * intent. It also runs the visitor arrival flow. A record reaches the details popup in one of two
 * ways: a tapped list row, or a scanned QR code that visitCome turns into a record. The scan
 * button opens ZxingActivity, whose result comes back through onActivityResult and ZxingDealAPi.
 * Confirming in the popup calls guestArrive, which sends a PUT with the entered temperature and on
 * success reloads both tabs. The back key closes an open popup before doing its default action.
 */
package com.melneren.myyxapp.uimanager.property.guestviets;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PutRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.GetVisitInfoBean;
import com.melneren.myyxapp.entity.ViestListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.http.pclass.ZxingDealAPi;
import com.melneren.myyxapp.http.pclass.ZxingPathMatchHttp;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.MyFragmentPagerAdapter;
import com.melneren.myyxapp.listener.MyPageChnageListtener;
import com.melneren.myyxapp.uimanager.ZxingActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.GuestInfoPop;

import java.util.ArrayList;
import java.util.List;

public class ManagerGuestViestActivity extends BaseTitleActivity {
    private XTabLayout tabView;
    private ViewPager vp_order;
    /**
     * Tab labels, matched by index to the fragments list that initTab builds.
     */
    public static final String[] titles = new String[]{"今日", "全部"};
    /**
     * Index 0 is the today list and 1 the full list; the page listener and guestArrive cast
     * entries to ManagerGuestInnerFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Last selected page; the page listener reloads a fragment only when the selection moves to a
     * different index.
     */
    private int currentIndex = 0;

    /**
     * Public because the fragments read it by casting getActivity(); it is null when the intent
     * has no "villageId" extra.
     */
    public String villageId = "";
    private ImageView img_zxing;

    /**
     * Set in showGuestPop together with popGuestInfo and cleared with it by the back key.
     */
    private GuestInfoPop guestInfoPop;
    private PopupWindow popGuestInfo;


    /**
     * One instance routes every scan result back into this activity's callbacks.
     */
    private ZxingDealAPi zxingDealAPi = new ZxingDealAPi();
    @Override
    protected int getViewId() {
        return R.layout.activity_manager_guest_viest;
    }

    @Override
    protected void initView() {
        // Read before initTab creates the fragments, which send this id with each of their
        // requests.
        villageId=getIntent().getStringExtra("villageId");
        tabView = findViewById(R.id.tab);
        vp_order = findViewById(R.id.vp_order);
        img_zxing=findViewById(R.id.img_zxing);
        initTab();
    }

    @Override
    protected String setTitle() {
        return "到访记录";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void click() {
        img_zxing.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Scanner options: page_type "0", the prompt text shown to the user and need_xc
                // false; the scan result returns through onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("page_type","0");
                bundle.putString("zxing_content","1. 扫描访客二维码可快速查看访客信息");

                bundle.putBoolean("need_xc",false);
                changeZxingAct(bundle, ZxingActivity.class);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the popup is showing, a back press closes it, drops both references and consumes
        // the event; in every other case the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {  //按下
                if (guestInfoPop != null && popGuestInfo !=null) {
                    if (popGuestInfo.isShowing()) { //有popu就关闭，没有就执行默认关闭
                        guestInfoPop.dismissPop();
                        popGuestInfo = null;
                        guestInfoPop=null;
                        return true;
                    }
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);


    }

    /**
     * rowsBean takes priority over dateBean, and a call where both are null shows nothing. Each
     * call builds a new GuestInfoPop and replaces both references. The popup's confirm callback
     * passes the entered temperature to guestArrive together with the record's id.
     */
    public void showGuestPop(ViestListBean.RowsBean rowsBean, GetVisitInfoBean dateBean){
        if(rowsBean!=null) {
            guestInfoPop = new GuestInfoPop(this);
            popGuestInfo = guestInfoPop.showPop(rowsBean, new GuestInfoPop.ClickCallback() {
                @Override
                public void clickCallback(String temperature) {
                    guestArrive(rowsBean.id,temperature);
                }
            });
        } else if(dateBean!=null){
            guestInfoPop = new GuestInfoPop(this);
            popGuestInfo = guestInfoPop.showPop(dateBean, new GuestInfoPop.ClickCallback() {
                @Override
                public void clickCallback(String temperature) {
                    guestArrive(dateBean.id,temperature);
                }
            });
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 is handled as a scan. The "zxing" extra is parsed by authGuestZxing,
        // and dealVisitComeZxing then calls back into this activity: a visit id or a status
        // message gets a response, and the other callbacks do nothing.
        if(resultCode==1){
            ZxingPathMatchHttp.ApiTypeBean apiTypeBean=ZxingPathMatchHttp.authGuestZxing(data.getStringExtra("zxing"));

            zxingDealAPi.dealVisitComeZxing(apiTypeBean, new ZxingDealAPi.ZxingDealCallback() {
                @Override
                public void dealVisitZxing(String id) {
                    // The scanned id is only a key, so the full record is fetched before the popup
                    // can open.
                    visitCome(id);
                }

                @Override
                public void dealExchangePurchase(String id) {

                }

                @Override
                public void dealRecoverGrabgeInfo(String orderNum) {

                }

                @Override
                public void goMyRecoverGrabge() {

                }

                @Override
                public void dealZxingOk(String s) {
                    ToastUtils.showShort(s);
                }





                @Override
                public void dealZxingError(String s) {
                    ToastUtils.showShort(s);
                }
            });


        }

    }

    private void guestArrive(String id,String temperature){
        // The id goes into the path and is also sent as a param. isSpliceUrl keeps the params in
        // the URL while the temperature goes in the JSON body.
        PutRequest request=OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.VIEST_ARRIVE+id+"/arrive")
                .tag(this)
                .isSpliceUrl(true)
                .params("id",id)
                .params("villageId",villageId);



        // The JSON body built by getGuestArriveJson carries the temperature.
        request.upJson(GetApiJsonUtils.getGuestArriveJson(temperature))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("客人已确认到访");
                            // Both tabs are reloaded so the confirmed arrival shows in each; every
                            // reload still depends on that fragment's own isLoadDataCompleted
                            // flag.
                            for (int i = 0; i < fragments.size(); i++) {
                                ((ManagerGuestInnerFragment) fragments.get(i)).loadData();
                            }
                        } else {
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
     * Fetches one visit record by appending its id to LOOK_VISIT_INFO, and also sends id and
     * villageId as params. On success it opens the popup through showGuestPop's dateBean branch.
     */
    private void visitCome(String id){
        OkGo.<ResponseDataModel<GetVisitInfoBean>>get(HttpAddress.LOOK_VISIT_INFO+id)
                .tag(this)
                .params("id", id)
                .params("villageId", villageId)
                .execute(new JsonCallback<ResponseDataModel<GetVisitInfoBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<GetVisitInfoBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            showGuestPop(null,response.body().data);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GetVisitInfoBean>> response) {
                        Apputils.toastApiError(null);

                    }
                });
    }

    private void initTab() {
        // Order matters: type "0" at index 0 pairs the today list with titles[0], and "1" pairs
        // the full list with titles[1].
        fragments.add(ManagerGuestInnerFragment.newInstance("0"));
        fragments.add(ManagerGuestInnerFragment.newInstance("1"));
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_order.setAdapter(myFragmentPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) exists for every i
        // below fragments.size().
        tabView.setupWithViewPager(vp_order);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabView.getTabAt(i);
            tab.setCustomView(R.layout.layout_normal_title_tab);
            // The first tab starts styled as selected (green, bold, 16dip, left-aligned). The last
            // tab gets 15dip, right-aligned; with two tabs that is index 1.
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);

            } else {
                if(i==fragments.size()-1){
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                }
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        // A swipe from 0 to 1 sets currentIndex to 1 and reloads the full list; a page event for
        // the index already current does nothing.
        vp_order.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                if (currentIndex != position) {
                    currentIndex = position;
                    ((ManagerGuestInnerFragment) fragments.get(currentIndex)).loadData();
                }
            }
        });
        // Selected tabs become green, bold and 16dip, and unselected ones black, normal and 15dip,
        // which matches the initial styling in the loop above.
        tabView.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize( TypedValue.COMPLEX_UNIT_DIP,16);
                // Moving the pager here fires the page listener, so tapping a tab also reloads its
                // fragment.
                vp_order.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize( TypedValue.COMPLEX_UNIT_DIP,15);

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // currentIndex is still 0 here, so the screen opens on the today tab without the page
        // listener reloading it.
        vp_order.setCurrentItem(currentIndex);
    }
}
