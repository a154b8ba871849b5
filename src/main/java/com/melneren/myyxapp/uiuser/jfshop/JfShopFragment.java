/*
 * Builds a shop tab with three parts: a saved pickup-point section, the user's credits balance,
 * and a row of category tabs that each host their own goods page. When the views are bound, the
 * fragment requests the category list, and a successful reply lets initTab build one child page
 * per category. initTab also wires custom tab views whose text style and icon change between
 * selected and unselected. Each onResume reloads the pickup point's phone, name, address and
 * coordinates from shared preferences. loadData fetches the balance only after the inherited
 * isLoadDataCompleted flag is set.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.JfShopTwoLeavlTypeBean;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.SearchTabAdapter;
import com.melneren.myyxapp.uimanager.MapShowOnlyActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.SpSaveUtil;

import java.util.ArrayList;
import java.util.List;

public class JfShopFragment extends BaseLazyLoadFragment {
    private LinearLayout ll_location,ll_reset;
    private TextView tv_go_set,tv_address_exchange,tv_self_get_mobile,tv_address_shop,tv_jf_num;
    private ImageView img_my_exchange;
    private XTabLayout tab_search;
    private ViewPager vp_search;
    private SearchTabAdapter searchTabAdapter;
    /**
     * Holds one child page per category. initTab treats a non-empty list as meaning the tabs are
     * already built and returns early.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * These are parallel arrays indexed by tab position: title, icon URL for the selected state
     * and icon URL for the unselected state. initTab fills them and getTypeImg reads them.
     */
    private String[] titles,imgUrlSelect,imgUrlSelectNo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_jf_shop;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        ll_location = rootView.findViewById(R.id.ll_location);
        ll_reset = rootView.findViewById(R.id.ll_reset);
        tab_search = rootView.findViewById(R.id.tab_search);
        vp_search = rootView.findViewById(R.id.vp_search);
        tv_go_set = rootView.findViewById(R.id.tv_go_set);
        tv_address_exchange = rootView.findViewById(R.id.tv_address_exchange);
        img_my_exchange = rootView.findViewById(R.id.img_my_exchange);
        tv_self_get_mobile = rootView.findViewById(R.id.tv_self_get_mobile);
        tv_address_shop = rootView.findViewById(R.id.tv_address_shop);
        tv_jf_num = rootView.findViewById(R.id.tv_jf_num);
        getJfShopTwoLeavlType();
    }

    @Override
    public void initClick() {
        // tv_go_set and ll_reset open the same picker screen. getMySelfExchangeAddress shows only
        // one of them at a time: tv_go_set while no address is saved, ll_reset once one is.
        tv_go_set.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), JfExchangeAddressSelectActivity.class);
            }
        });
        ll_reset.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), JfExchangeAddressSelectActivity.class);
            }
        });
        img_my_exchange.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), MyExchangeGoodsActivity.class);
            }
        });
    }

    @Override
    public void loadData() {
        // Credits are requested only when the inherited isLoadDataCompleted flag is true;
        // otherwise this call does nothing.
        if (isLoadDataCompleted){
            getUserInfo();
        }
    }
    private void getJfShopTwoLeavlType(){
        // The request is tagged with this fragment. An errno of 0 hands brotherCategory to
        // initTab. Any other errno shows the server's errmsg, and a transport failure shows the
        // generic error through toastApiError(null).
        OkGo.<ResponseDataModel<JfShopTwoLeavlTypeBean>>get(HttpAddress.JF_SHOP_TWO_LEAVL_TYPE).tag(this)
                .execute(new DialogCallback<ResponseDataModel<JfShopTwoLeavlTypeBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<JfShopTwoLeavlTypeBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            initTab(response.body().data.brotherCategory);
                        }else Apputils.toastApiError(response.body().errmsg);
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<JfShopTwoLeavlTypeBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void getUserInfo(){
        OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA).tag(this)
                .execute(new DialogCallback<ResponseDataModel<MyDataBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // Passes the raw credits value and "100" to multiplyOrDivide, then
                            // formats the result through subZeroAndDot before it is shown in
                            // tv_jf_num.
                            tv_jf_num.setText(Apputils.subZeroAndDot(String.valueOf(Apputils.multiplyOrDivide(response.body().data.credits,"100",false))));
                        }else Apputils.toastApiError(response.body().errmsg);
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the saved pickup point each time the tab is shown again, so a point picked in
        // JfExchangeAddressSelectActivity appears on return.
        getMySelfExchangeAddress();
    }

    /**
     * Reads exchange_mobile, exchange_name and exchange_address from preferences, each defaulting
     * to an empty string, and fills the pickup-point views from them.
     */
    private void getMySelfExchangeAddress(){
        String mobile = SpSaveUtil.getString(getContext(),"exchange_mobile","");
        tv_self_get_mobile.setText(mobile);
        // The dialer listener is attached only when a phone number is saved, so an empty number
        // leaves the text with nothing to tap.
        if (!Apputils.isEmpty(mobile)){
            tv_self_get_mobile.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    Apputils.callPhone(getActivity(),mobile);
                }
            });
        }
        String name = SpSaveUtil.getString(getContext(),"exchange_name","");
        tv_address_shop.setText(name);

        String exchangeAddress = SpSaveUtil.getString(getContext(),"exchange_address","");
        // An empty address shows the setup prompt, hides ll_location and ll_reset, and shows
        // tv_go_set. A saved address is shown with a "地址:" prefix and reverses those three
        // visibilities.
        tv_address_exchange.setText(Apputils.isEmpty(exchangeAddress)?"暂未设置换购自提点，快去设置吧":"地址:"+exchangeAddress);
        ll_location.setVisibility(!Apputils.isEmpty(exchangeAddress)?View.VISIBLE:View.GONE);
        ll_reset.setVisibility(!Apputils.isEmpty(exchangeAddress)?View.VISIBLE:View.GONE);
        tv_go_set.setVisibility(!Apputils.isEmpty(exchangeAddress)?View.GONE:View.VISIBLE);

        if (!Apputils.isEmpty(exchangeAddress)){
            ll_location.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Latitude and longitude are read from preferences when the user taps, not
                    // when the listener is set. The title, however, uses the name captured at bind
                    // time.
                    double exchangeLat = Double.parseDouble(SpSaveUtil.getString(getContext(),"exchange_lat",""));
                    double exchangeLng = Double.parseDouble(SpSaveUtil.getString(getContext(),"exchange_lng",""));
                    MapShowOnlyActivity.startAct(getActivity(),"导航-"+name,exchangeLat,exchangeLng);
                }
            });
        }

    }


    public static JfShopFragment newInstance() {
        return new JfShopFragment();
    }


    private void initTab(List<JfShopTwoLeavlTypeBean.BrotherCategoryBean> brotherCategory) {
        // Returns early when pages already exist, so a repeated successful response does not add a
        // second set of tabs.
        if (fragments != null && fragments.size() > 0) {
            return;
        }
        // For example, three categories give arrays of length 3 and three ExchangeJfFragment
        // pages, each created with its category id.
        titles = new String[brotherCategory.size()];
        imgUrlSelect = new String[brotherCategory.size()];
        imgUrlSelectNo = new String[brotherCategory.size()];
        for (int i = 0; i < brotherCategory.size(); i++) {
            titles[i] = brotherCategory.get(i).name;
            imgUrlSelect[i] = brotherCategory.get(i).picUrl;
            imgUrlSelectNo[i] = brotherCategory.get(i).iconUrl;
        }
        for (int i = 0; i < brotherCategory.size(); i++) {
            fragments.add(ExchangeJfFragment.newInstance(brotherCategory.get(i).id));
        }
        searchTabAdapter = new SearchTabAdapter(getChildFragmentManager(), fragments);
        vp_search.setAdapter(searchTabAdapter);
        // getTabAt only returns tabs after setupWithViewPager has created them from the adapter,
        // so this call must come before the styling loop.
        tab_search.setupWithViewPager(vp_search);
        // Setting the limit to the page count keeps every category page alive, so switching tabs
        // does not rebuild pages that were already loaded.
        vp_search.setOffscreenPageLimit(fragments.size());
        for (int i = 0; i <fragments.size() ; i++) {
            XTabLayout.Tab tab = tab_search.getTabAt(i);
            tab.setCustomView(R.layout.layout_search_tab);
            // Tab 0 is given the selected style by hand because the listener below is registered
            // afterwards and does not run for the initial selection.
            if (i==0){
                ((TextView)tab.getCustomView().findViewById(R.id.tv_type)).getPaint().setFakeBoldText(true);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_type)).setTextColor(Color.parseColor("#559600"));
                GlideUtils.glideNormal(getContext(),getTypeImg(i,true),(ImageView) tab.getCustomView().findViewById(R.id.img_icon));
            }else {
                GlideUtils.glideNormal(getContext(),getTypeImg(i,false),(ImageView) tab.getCustomView().findViewById(R.id.img_icon));
            }
            ((TextView)tab.getCustomView().findViewById(R.id.tv_type)).setText(titles[i]);
        }
        // Selecting a tab makes its title bold and coloured #559600, swaps in the selected icon
        // and moves the pager to match. Unselecting sets the title back to normal weight in black
        // and restores the unselected icon.
        tab_search.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView)tab.getCustomView().findViewById(R.id.tv_type)).getPaint().setFakeBoldText(true);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_type)).setTextColor(Color.parseColor("#559600"));
                GlideUtils.glideNormal(getContext(),getTypeImg(tab.getPosition(),true),(ImageView) tab.getCustomView().findViewById(R.id.img_icon));
                vp_search.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView)tab.getCustomView().findViewById(R.id.tv_type)).getPaint().setFakeBoldText(false);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_type)).setTextColor(Color.parseColor("#000000"));
                GlideUtils.glideNormal(getContext(),getTypeImg(tab.getPosition(),false),(ImageView) tab.getCustomView().findViewById(R.id.img_icon));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returns the icon URL for a tab position, choosing imgUrlSelect when select is true and
     * imgUrlSelectNo otherwise. The position must be within the arrays that initTab built.
     */
    private String getTypeImg(int position,boolean select){
        if (select){
            return imgUrlSelect[position];
        }else {
            return imgUrlSelectNo[position];
        }
    }

}
