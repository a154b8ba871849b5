/*
 * Lets the user pick a service or delivery address, either by dragging the map (its centre is
 * reverse-geocoded) or by a keyword POI search whose result list recentres the map. Both paths
 * feed the shared addressInfo field, and the camera-change listener installed by mapMove is what
 * turns a map position into an AddressInfo. On confirmation the chosen address, with the user's
 * edited text, is written to the static OutVillageBindActivity.addressInfo and the screen closes.
 * initView must run first, because it either restores the previously bound address or starts a
 * one-shot device location that seeds the first map position.
 */
package com.melneren.myyxapp.uiuser.village.bindaddress;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.SearchAddressAdapter;
import com.melneren.myyxapp.base.BaseMapActivity;
import com.melneren.myyxapp.entity.AddressInfo;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.LoadingDialog;
import com.melneren.myyxapp.utils.LocationService;
import com.melneren.myyxapp.utils.LogUtils;
import com.melneren.myyxapp.utils.MyTextWatch;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.TrueFalseDialog;

import java.util.ArrayList;
import java.util.List;

public class OutUserAddressActivity extends BaseMapActivity implements PoiSearch.OnPoiSearchListener, SearchAddressAdapter.ClickCallBack {
    /**
     * Result code that onPoiSearched treats as a successful search; any other rCode is reported to
     * the user with its number.
     */
    public final static int SEARCH_SUCCESS_CODE = 1000;

    /**
     * Zoom level used for every camera move in this screen.
     */
    private static final int mapLeavl = 16;

    private ImageView img_loca;

    private GeocodeSearch geocodeSearch;
    /**
     * While true, the next reverse-geocode result fills addressInfo but does not overwrite
     * et_address, so the first automatic fix leaves the text box alone.
     */
    private boolean isFirstLocation = true;

    private RecyclerView rv_address;
    private SearchAddressAdapter searchAddressAdapter;

    private EditText et_search,et_address;

    private TextView tv_submit,tv_search,tv_bg_top;

    //搜索查询字符串
    private PoiSearch.Query poiQuery;
    /**
     * Latest picked address, replaced on every reverse-geocode result; submit refuses to proceed
     * while it is still null.
     */
    private AddressInfo addressInfo;

    private LoadingDialog loadingDialog;
    /**
     * Passed as the city limit of each POI query; null here, so the query carries no city.
     */
    private String currentCityCode = null;

    private LinearLayout ll_null_search;

    @Override
    protected String setTitle() { return ""; }

    @Override
    protected int getViewId() { return R.layout.activity_out_user_address; }

    @Override
    protected void initView(Bundle saveBundle) {
        rv_address = findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(this));
        searchAddressAdapter = new SearchAddressAdapter(this, new ArrayList<>());
        searchAddressAdapter.setClickCallBack(this);
        rv_address.setAdapter(searchAddressAdapter);

        et_address = findViewById(R.id.et_address);
        tv_submit = findViewById(R.id.tv_submit);
        tv_bg_top = findViewById(R.id.tv_bg_top);
        tv_search = findViewById(R.id.tv_search);
        et_search = findViewById(R.id.et_search);
        img_loca = findViewById(R.id.img_loca);
        GlideUtils.glideNormal(this,R.mipmap.img_location_gif,img_loca);
        ll_null_search = findViewById(R.id.ll_null_search);

        // If construction throws, geocodeSearch stays null and the stack trace is only printed.
        try { geocodeSearch = new GeocodeSearch(getApplicationContext());}catch (AMapException e){e.printStackTrace();}

        // A previously bound address is reused as the starting point and its text is prefilled, so
        // no device location is requested in that case.
        if(OutVillageBindActivity.addressInfo != null){
            isFirstLocation = false;
            this.addressInfo = OutVillageBindActivity.addressInfo;
            et_address.setText(OutVillageBindActivity.addressInfo.inputAddress);
            mapMove(OutVillageBindActivity.addressInfo.latitude,OutVillageBindActivity.addressInfo.longitude,false);
        }else {
            startLocation();
        }
    }

    @Override
    protected void click() {
        tv_bg_top.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ToastUtils.showLong("请先拖动地图或搜索定位您的地址后，再做地址的修饰调整");
            }
        });

        // Keeps the tv_bg_top overlay visible exactly while the address text is empty.
        et_address.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String str) { tv_bg_top.setVisibility(Apputils.isEmpty(str)? View.VISIBLE : View.GONE); }
        });

        tv_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(Apputils.isEmpty(et_search.getText().toString().trim())){
                    ToastUtils.showShort("请先输入您的服务/收货地址");
                }else {
                    searchByKeyword(et_search.getText().toString().trim());
                }
            }
        });
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Both an address text and a resolved location are required; trimming means
                // whitespace-only text counts as empty.
                if(et_address.getText().toString().trim().equals("") || addressInfo == null){
                    ToastUtils.showShort("请先拖动地图或搜索定位您的地址后，再做地址的修饰调整");
                }else {
                    new TrueFalseDialog().showPop("是否用<font color='#8cc63f'>“"+et_address.getText().toString().trim()+"”</font>作为您的上门服务/收货地址。","*注意：精准的定位地址可以让服务人员更快捷的提供上门服务。", new TrueFalseDialog.ClickCallback() {
                        @Override
                        public void clickTrue() {
                            addressInfo.inputAddress = et_address.getText().toString().trim();
                            // Flags needClearRecoverInfo only when an address was already bound
                            // and its text differs from the new one, e.g. an edit from "Block A"
                            // to "Block B".
                            if(OutVillageBindActivity.addressInfo != null && !addressInfo.inputAddress.equals(OutVillageBindActivity.addressInfo.inputAddress)) {
                                addressInfo.needClearRecoverInfo = true;
                            }
                            // Publishing through the static field is how the chosen address
                            // reaches OutVillageBindActivity before this screen finishes.
                            OutVillageBindActivity.addressInfo = addressInfo;
                            finishSelf();
                        }
                    }).show(getSupportFragmentManager(),"truefalsedialog");
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacting only to ACTION_UP gives one search per Enter press instead of one for the down
        // event and one for the up event.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_UP)) {
            final String key = et_search.getText().toString().trim();
            if(!Apputils.isEmpty(key)){
                searchByKeyword(key);
            }else {
                showToast("请先输入您的服务/收货地址");
            }
            // The Enter event is consumed whether or not a search starts, so it never reaches the
            // focused view.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void startLocation(){
        // The "locating" dialog is created only when none exists yet, so a repeated call does not
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this,"定位中..",R.mipmap.img_load);
            loadingDialog.show();
        }
        // The built-in my-location layer is turned off; the one-shot client below positions the
        // map instead.
        aMap.setMyLocationEnabled(false);
        try{
            mLocationClient = new AMapLocationClient(getApplicationContext());
        }catch ( Exception e){ e.printStackTrace();}
        mLocationClient.setLocationListener(amapLocation -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (amapLocation != null) {
                // An error code of 0 means success: the map centres on the fix and the coordinates
                // are handed to LocationService.
                if (amapLocation.getErrorCode() == 0) {
                    mapMove(amapLocation.getLatitude(),amapLocation.getLongitude(),true);
                    LocationService.getInstance().setHeaderMeta(amapLocation.getLatitude(),amapLocation.getLongitude());
                    LogUtils.logContent("测试定位","定位成功, "+amapLocation.getAddress());
                } else {
                    ToastUtils.showShort("定位失败");
                    // On failure the camera moves to a fixed coordinate at zoom 16, so the user
                    // can still drag to pick an address.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.041544, 118.767413), mapLeavl));
                    LogUtils.logContent("测试定位","定位失败, ErrCode:"+amapLocation.getErrorCode()+", errInfo:"+amapLocation.getErrorInfo());
                }
            }
        });
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix is requested; setOnceLocationLatest asks for the freshest one, and the HTTP
        // timeout is 20000 ms.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private void mapMove(double latitude,double longitude,boolean isZoom){
        // The camera moves only while hasLocationCurrent is false, so later calls just reinstall
        // the listener; clickItem clears the flag to force a move.
        if(!hasLocationCurrent){
            hasLocationCurrent = true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), mapLeavl));
        }

        // Each call replaces the camera listener, so only one reverse-geocode handler is active at
        // a time.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // target is captured here so the asynchronous geocode callback stores the
                // coordinates of the position that was searched.
                LatLng target = cameraPosition.target;
                // The geocode listener is reset on every camera stop, closing over that stop's
                // target.
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        if (et_address != null && result !=null) {
                            // A fresh AddressInfo is built from each result, so a later drag
                            // discards any earlier pick instead of merging into it.
                            addressInfo = new AddressInfo();
                            addressInfo.mainAddress = result.getRegeocodeAddress().getFormatAddress();
                            addressInfo.descAddress = result.getRegeocodeAddress().getDistrict();
                            addressInfo.latitude = target.latitude;
                            addressInfo.longitude = target.longitude;
                            addressInfo.provinceCode = result.getRegeocodeAddress().getProvince();
                            addressInfo.provinceName = result.getRegeocodeAddress().getProvince();
                            addressInfo.cityName = result.getRegeocodeAddress().getCity();
                            addressInfo.cityCode = result.getRegeocodeAddress().getCityCode();
                            addressInfo.aDName = result.getRegeocodeAddress().getDistrict();
                            addressInfo.adcode = result.getRegeocodeAddress().getAdCode();
                            if(isFirstLocation){
                                isFirstLocation = false;
                            }else {
                                et_address.setText(result.getRegeocodeAddress().getFormatAddress());
                            }
                        }
                    }
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) { }
                });
                LatLonPoint latLonPoint = new LatLonPoint(target.latitude,target.longitude);
                // Reverse-geocodes within a 200-metre radius of the map centre using the
                // GeocodeSearch.AMAP coordinate type; the answer arrives in onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
            @Override
            public void onCameraChange(CameraPosition cameraPosition) { }
        });
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) { }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The search dialog is dismissed first, so it closes on success, on empty results and on
        // error alike.
        if(loadingDialog != null){ loadingDialog.dismiss(); }
        if (rCode == SEARCH_SUCCESS_CODE) {
            // poiQuery is replaced by every new search, so results from an earlier, slower search
            // fail this check and are dropped.
            if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                if (result.getQuery() != null) {// 搜索poi的结果
                    List<PoiItem> poiItems = result.getPois();// 取得搜索到的poiitems
                    if(poiItems != null && poiItems.size() > 0){
                        ArrayList<AddressInfo> addressInfoList = new ArrayList<>();
                        // Each POI becomes one AddressInfo carrying its title, snippet,
                        // coordinates and region names and codes, in result order.
                        for(PoiItem poiItem : poiItems){
                            AddressInfo addressInfo = new AddressInfo();
                            addressInfo.mainAddress = poiItem.getTitle();
                            addressInfo.descAddress = poiItem.getSnippet();
                            addressInfo.latitude = poiItem.getLatLonPoint().getLatitude();
                            addressInfo.longitude = poiItem.getLatLonPoint().getLongitude();
                            addressInfo.provinceCode = poiItem.getProvinceCode();
                            addressInfo.provinceName = poiItem.getProvinceName();
                            addressInfo.cityCode = poiItem.getCityCode();
                            addressInfo.cityName = poiItem.getCityName();
                            addressInfo.adcode = poiItem.getAdCode();
                            addressInfo.aDName = poiItem.getAdName();
                            addressInfoList.add(addressInfo);
                        }
                        // The list replaces the previous results and the empty-state view is
                        // hidden.
                        searchAddressAdapter.refreshData(addressInfoList);
                        rv_address.setVisibility(View.VISIBLE);
                        ll_null_search.setVisibility(View.GONE);
                    }else {
                        // An empty or null POI list shows the empty-state view plus a hint to try
                        // other words.
                        rv_address.setVisibility(View.GONE);
                        ll_null_search.setVisibility(View.VISIBLE);
                        ToastUtils.showShort("未搜索到相关地址，请更换搜索词试试");
                    }
                } else {
                    rv_address.setVisibility(View.GONE);
                    ll_null_search.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ToastUtils.showShort("搜索错误，错误码["+rCode+"]，请重试");
        }
    }

    private void searchByKeyword(String key){
        Apputils.hideKeyboard(OutUserAddressActivity.this,et_search);
        // Any dialog still showing is dismissed before a new one is created, so back-to-back
        // searches leave only one on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(this,"请稍等",R.mipmap.img_load);
        loadingDialog.show();
        // Keyword query with no POI type filter, limited by currentCityCode; "all" requests
        // extended POI details.
        poiQuery = new PoiSearch.Query(key, null, currentCityCode);
        poiQuery.setExtensions("all");
        // Only the first page of at most 10 results is requested; no later pages are fetched.
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(1);
        PoiSearch poiSearch = null;
        // If the search object cannot be built, no request is sent.
        try { poiSearch = new PoiSearch(this, poiQuery); } catch (AMapException e) {e.printStackTrace();}
        if(poiSearch != null){
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }

    }

    @Override
    public void clickItem(AddressInfo addressInfo) {
        // Clearing the flag makes mapMove move the camera to the tapped address; the listener
        // installed by mapMove then reverse-geocodes the new centre into addressInfo and the text
        // box.
        hasLocationCurrent = false;
        mapMove(addressInfo.latitude,addressInfo.longitude,false);
    }
}
