/*
 * Hosts three order-status tabs in a ViewPager, each a GoDoorRecoverFragment with its own status
 * filter and display flags. It also loads the service areas bound to the current role. On startup
 * it builds the tabs, then requests the bound villages and selects the first one. The selected
 * village id and name are kept for the village picker and for the work-state screen. Page changes
 * trigger loadData on the newly shown fragment. Fragments report back through setShopName, which
 * fills the header name only once.
 */
package com.melneren.myyxapp.uimanager.recovery;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.IdentidyBindVillageBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.MyFragmentPagerAdapter;
import com.melneren.myyxapp.listener.MyPageChnageListtener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.view.pop.SelectBindVillagePop;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:上门回收订单
 */

public class GoDoorRecoveryActivity extends BaseTitleActivity {
    private XTabLayout tabView;
    private ViewPager vp_order_reco;
    private LinearLayout ll_screen,ll_change_village;

    /**
     * Tab labels, indexed the same way as the fragments added in initTab: index 0 is the pending
     * list, 1 is accepted, 2 is finished.
     */
    public static final String[] titles = {"待接单",  "已接单","已完成"};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the page last shown. It starts at 0 so the listener does not reload tab 0 on its
     * initial selection.
     */
    private int currentIndex = 0;
    private TextView tv_name,tv_village_name,tv_work_state;
    private ImageView img_back;
    /**
     * Taken from the launching intent's "roleCode" extra. It is used as the role parameter of the
     * village request and passed on to WorkStateSettingActivity.
     */
    public String role_code = "";
    /** The recycler's bound villages; the first is the current one until another is chosen. */
    private List<IdentidyBindVillageBean> listVillage = new ArrayList<>();
    /**
     * These stay empty strings until the village request returns at least one village or the user
     * picks one. Until then WorkStateSettingActivity receives empty values.
     */
    private String village_id = "", village_name = "";

    @Override
    protected String setTitle() {
        return "上门回收订单";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_go_door_recovery;
    }

    @Override
    protected void initView() {
        role_code = getIntent().getStringExtra("roleCode");
        tabView = findViewById(R.id.tab);
        tv_name = findViewById(R.id.tv_name);
        img_back = findViewById(R.id.img_back);
        ll_change_village = findViewById(R.id.ll_change_village);
        tv_village_name = findViewById(R.id.tv_village_name);
        ll_screen = findViewById(R.id.ll_screen);
        tv_work_state = findViewById(R.id.tv_work_state);
        vp_order_reco = findViewById(R.id.vp_order_reco);
        // The tabs are built before the village request is sent, so the fragments do not wait on
        // the village list.
        initTab();
        getRoleBindVillage();
    }

    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });

        ll_change_village.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                //切换服务小区
                if (listVillage.isEmpty()) {
                    // With no bound villages loaded (request failed, or returned an empty list),
                    // the picker is not opened.
                    return;
                }
                new SelectBindVillagePop().showPop(listVillage, new SelectBindVillagePop.ClickCallback() {
                    @Override
                    public void selectVillage(String id, String name) {
                        setVillage(id, name);
                    }
                }).show(getSupportFragmentManager(), "selectbindvillage");
            }
        });

        // Filter click: the handler body is empty, so tapping ll_screen does nothing.
        ll_screen.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                //点击筛选
            }
        });

        tv_work_state.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                //点击开启接单
                Bundle bundle = new Bundle();
                // These values forward whatever village is current at the time of the click, along
                // with the role code.
                bundle.putString("villageName", village_name);
                bundle.putString("villageId", village_id);
                bundle.putString("roleCode", role_code);
                changeAct(bundle, WorkStateSettingActivity.class);
            }
        });
    }

    /**
     * desc：绑定的小区列表
     */
    private void getRoleBindVillage() {
        // Only the first returned village is applied automatically. An empty or null list leaves
        // listVillage and the current village unchanged, and an error only shows a toast.
        OkGo.<ResponseDataModel<List<IdentidyBindVillageBean>>>get(HttpAddress.IDENTIDY_MANAGER_VILLAGE_LIST)
                .tag(this)
                .params("role",role_code)
                .execute(new DialogCallback<ResponseDataModel<List<IdentidyBindVillageBean>>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<IdentidyBindVillageBean>>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            if (response.body().data != null && response.body().data.size() > 0) {
                                listVillage = response.body().data;
                                setVillage(listVillage.get(0).id, listVillage.get(0).name);
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<IdentidyBindVillageBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Both the stored id and name and the header label are updated, so later work-state launches
     * use the new choice.
     */
    private void setVillage(String id, String name) {
        village_id = id;
        village_name = name;
        tv_village_name.setText(name);
    }

    /**
     * Keeps only the first non-empty name it receives. Every fragment calls this after a
     * successful non-empty load, and whichever reply arrives first wins; later calls are ignored
     * while tv_name already has text.
     */
    public void setShopName(String shopName) {
        if (Apputils.isEmpty(shopName)) {
            return;
        }
        if (tv_name!=null && tv_name.getText().toString().length()==0) {
            tv_name.setText(shopName);
        }
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        // Each fragment's status filter and flags: tab 0 "0" with no location and not finished;
        // tab 1 "2,3,4" with location shown; tab 2 "5,7,99" marked as finished.
        fragments.add(GoDoorRecoverFragment.newInstance("0",false,false));
        fragments.add(GoDoorRecoverFragment.newInstance("2,3,4",true,false));
        fragments.add(GoDoorRecoverFragment.newInstance("5,7,99",false,true));

        MyFragmentPagerAdapter homePagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_order_reco.setAdapter(homePagerAdapter);
        // There are only three pages, so a limit of 3 keeps every fragment alive while the user
        // switches tabs, instead of destroying and rebuilding them.
        vp_order_reco.setOffscreenPageLimit(3);
        //与ViewPager一起使用
        tabView.setupWithViewPager(vp_order_reco);
        //给Tabs
        for (int i = 0; i < fragments.size(); i++) {

            // Every tab gets the custom title layout. The first is pre-styled as selected (green,
            // bold, 16dp, left-aligned) and the last is right-aligned at 15dp. The middle tab gets
            // only its title text.
            XTabLayout.Tab tabAt = tabView.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_normal_title_tab);
            if (i == 0) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_8cc63f));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(
                        Typeface.BOLD));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            }else if (i == fragments.size()-1) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            }
            ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        //页面改变监听器
        vp_order_reco.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                // A reload runs only when the position actually changes. Starting from index 0,
                // moving to page 1 calls loadData on fragment 1, and a repeated select of the same
                // page does nothing.
                if (currentIndex != position) {
                    currentIndex = position;
                    ((GoDoorRecoverFragment) fragments.get(currentIndex)).loadData();
                }
            }
        });
        tabView.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextColor(activity.getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(
                        Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                // Selecting a tab also moves the pager, which fires the page-change listener above
                // and reloads that fragment.
                vp_order_reco.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextColor(activity.getResources().getColor(R.color.black));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(
                        Typeface.NORMAL));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // Opens on currentIndex, which is 0, the pending-order tab.
        vp_order_reco.setCurrentItem(currentIndex);
    }

    /**
     * The method body is empty and nothing in this class calls it.
     */
    private void showScreenRePop() {
    }

}
