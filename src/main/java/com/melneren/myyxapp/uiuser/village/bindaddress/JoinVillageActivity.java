/*
 * Lets the user find a residential community on an AMap map and open its join dialog. On start it
 * shows the user's position, either from cached coordinates or from a fresh AMap fix after the
 * location permission is granted. In parallel it loads the service cities, picks the first one and
 * loads that city's city–zone–community tree into listAllVillage. Each search path (typed text
 * with Enter or the search button, a history chip, a fuzzy-match row, the zone picker or the two
 * nearby cards) ends in searchVillageName, which replaces the result markers. Tapping a marker's
 * info window fetches that community's details and shows JoinVillageDialog.
 */
package com.melneren.myyxapp.uiuser.village.bindaddress;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.LikeVillageAdapter;
import com.melneren.myyxapp.base.BaseMapActivity;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.CityBean;
import com.melneren.myyxapp.entity.VillageActivityBean;
import com.melneren.myyxapp.entity.VillageCityBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.LocationService;
import com.melneren.myyxapp.utils.LogUtils;
import com.melneren.myyxapp.utils.MyTextWatch;
import com.melneren.myyxapp.utils.SpSaveUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.JoinVillageDialog;
import com.melneren.myyxapp.view.pop.joinvillage.SelectCityPop;
import com.melneren.myyxapp.view.pop.joinvillage.SelectZoneAddressPop;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 搜索小区并加入
 */
public class JoinVillageActivity extends BaseMapActivity implements EasyPermissions.PermissionCallbacks {
    public static final int LOCATION_PERMISS = 1;

    private EditText et_search;
    private TextView tv_city;
    private LinearLayout ll_delect_his;
    private LinearLayout ll_like_village;
    private RecyclerView rv_like_village;
    private LikeVillageAdapter likeVillageAdapter;
    private PicGroupLayoutGroup grouphis;
    private TextView tv_search;
    private LinearLayout ll_his_layout;
    private LinearLayout ll_select_address;
    private LinearLayout ll_address_container;
    private PopupWindow popSelectZoneAddress;
    /**
     * Cleared right before code sets the search text; the watcher then skips that one change and
     * sets the flag back to true.
     */
    private boolean needWatchEdChange = true;//输入框是否需要监听
    /**
     * Empty until businessCity succeeds with at least one city; the address and city pickers
     * refuse to open while it is empty.
     */
    private String currentCityCode = "";//当前选中的地区编码
    private List<CityBean> listCity;//城市列表
    /**
     * Stays null until getInnerCiTyVillage succeeds; a null list and an empty list give different
     * toasts in the address picker.
     */
    private List<VillageCityBean> listAllVillage;//当前角色下的城市 -区域-小区三级列表
    private PopupWindow popSelectCity;

    private LinearLayout ll_nearby_village_left;
    private TextView tv_nearby_village_left;
    private TextView tv_nearby_village_address_left;
    private LinearLayout ll_nearby_village_right;
    private TextView tv_nearby_village_right;
    private TextView tv_nearby_village_address_right;

    /**
     * Two markers share the user's position: the bottom one at z-index 1, the top one at z-index 2
     * and animated.
     */
    private Marker locationMarkerTop;//当前坐标
    private Marker locationMarkerBottom;
    private View ViewTop;
    private View viewBottom;

    /**
     * Zoom level used for the location fix, the failure fallback and name searches; a search from
     * a chosen community zooms to 13 instead.
     */
    private static final int mapLeavl = 16;
    /**
     * Holds only search-result markers, each carrying its VillagesBean as marker object; cleared
     * on every new search and on city change, while the location markers are kept apart.
     */
    private List<Marker> listVillageMarker = new ArrayList<>();//小区坐标点
    private boolean hasSetNearbyVillage = false;//是否已经设置最近距离的小区名

    private SelectCityPop selectCityPop;
    private SelectZoneAddressPop selectZoneAddressPop;

    @Override
    protected int getViewId() {
        return R.layout.activity_bind_village;
    }

    @Override
    protected String setTitle() {
        return "绑定小区";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_city = (TextView) findViewById(R.id.tv_city);
        ll_delect_his = (LinearLayout) findViewById(R.id.ll_delect_his);
        ll_like_village = (LinearLayout) findViewById(R.id.ll_like_village);
        rv_like_village = (RecyclerView) findViewById(R.id.rv_like_village);
        rv_like_village.setLayoutManager(new LinearLayoutManager(this));
        grouphis = (PicGroupLayoutGroup) findViewById(R.id.grouphis);
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_his_layout = (LinearLayout) findViewById(R.id.ll_his_layout);
        ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
        ll_address_container = (LinearLayout) findViewById(R.id.ll_address_container);

        ll_nearby_village_left = (LinearLayout) findViewById(R.id.ll_nearby_village_left);
        tv_nearby_village_left = (TextView) findViewById(R.id.tv_nearby_village_left);
        tv_nearby_village_address_left = (TextView) findViewById(R.id.tv_nearby_village_address_left);
        ll_nearby_village_right = (LinearLayout) findViewById(R.id.ll_nearby_village_right);
        tv_nearby_village_right = (TextView) findViewById(R.id.tv_nearby_village_right);
        tv_nearby_village_address_right = (TextView) findViewById(R.id.tv_nearby_village_address_right);

        // Both views are inflated once and reused as marker icons through
        // BitmapDescriptorFactory.fromView.
        ViewTop = LayoutInflater.from(this).inflate(R.layout.view_location_top, null, false);
        viewBottom = LayoutInflater.from(this).inflate(R.layout.view_location_bottom, null, false);
        // Registered before any marker exists, so every later showInfoWindow uses the community
        // layout.
        MapInfoWinAdapter infoWinAdapter = new MapInfoWinAdapter(this);
        aMap.setInfoWindowAdapter(infoWinAdapter);
        // Starts the address strip with the "暂无" placeholder.
        addSelectAddress(new ArrayList<>());

        // Location and city loading run side by side; neither waits for the other.
        checkLocationPermissions();
        businessCity();
    }

    @Override
    protected void click() {
        findViewById(R.id.img_back).setOnClickListener(v -> finishSelf());
        // A touch shows history for an empty field or refreshes the fuzzy list for existing text;
        // returning false lets the EditText still handle the touch itself.
        et_search.setOnTouchListener((v, event) -> {
            String vilName = et_search.getText().toString().trim();
            if (vilName.equals("")) {
                ll_his_layout.setVisibility(View.VISIBLE);
                showHis();
            } else showLikeVillageList(vilName);
            return false;
        });

        //输入框内容改变
        et_search.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String content) {
                // Skips exactly one change after code set the text (a search result or a city
                // change) and rearms the flag.
                if (!needWatchEdChange) {
                    needWatchEdChange = true;
                    return;
                }
                // Any text filters the loaded communities; an empty field brings back the history
                // chips instead.
                if (content.length() > 0) {
                    ll_his_layout.setVisibility(View.GONE);
                    ll_like_village.setVisibility(View.VISIBLE);
                    showLikeVillageList(content);
                } else {
                    ll_his_layout.setVisibility(View.VISIBLE);
                    ll_like_village.setVisibility(View.GONE);
                    showHis();
                }
            }
        });

        tv_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                String vilName = et_search.getText().toString().trim();
                if (Apputils.isEmpty(vilName)) {
                    showToast("请输入搜索的小区名称");
                    return;
                }
                // Clearing the field fires the watcher with the flag armed, which reopens history;
                // the two GONE calls after it undo that before the search runs.
                et_search.setText("");
                ll_his_layout.setVisibility(View.GONE);
                ll_like_village.setVisibility(View.GONE);
                Apputils.hideKeyboard(JoinVillageActivity.this, et_search);
                // A null bean makes searchVillageName match by name substring across all loaded
                // communities.
                searchVillageName(vilName, null);
            }
        });
        ll_select_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Checks run in order: no city chosen yet, community data not loaded (null), then
                // loaded but empty.
                if (Apputils.isEmpty(currentCityCode)) {
                    ToastUtils.showShort("请先选择小区所在的城市");
                    return;
                }

                if (listAllVillage == null) {
                    ToastUtils.showShort("网络异常，暂未获取到城市数据");
                    return;
                }
                if (listAllVillage.size() == 0) {
                    ToastUtils.showShort("当前城市下，暂无已入驻的小区信息");
                    return;
                }
                showSelectAddressPop();
            }
        });
        ll_his_layout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ll_his_layout.setVisibility(View.GONE);
                Apputils.hideKeyboard(JoinVillageActivity.this, et_search);
            }
        });
        ll_delect_his.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Returns without clearing when the history group holds exactly one child.
                if (grouphis.getChildCount() == 1) return;
                // Empties the stored history string, then rebuilds the chip group from storage.
                SpSaveUtil.putString(JoinVillageActivity.this, "villiage_his", "");
                showHis();
            }
        });
        ll_like_village.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ll_like_village.setVisibility(View.GONE);
                Apputils.hideKeyboard(JoinVillageActivity.this, et_search);
            }
        });
        tv_city.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // currentCityCode is only set after a non-empty city list arrived, so an empty
                // code here means the city request has not succeeded.
                if (Apputils.isEmpty(currentCityCode)) {
                    ToastUtils.showShort("网络异常，暂未获取到城市数据");
                    return;
                }

                if (listCity == null) {
                    ToastUtils.showShort("网络异常，暂未获取到城市数据");
                    return;
                }

                if (listCity.size() == 0) {
                    ToastUtils.showShort("暂无城市数据");
                    return;
                }

                // Hides both overlay panels and the keyboard before the city popup opens.
                ll_his_layout.setVisibility(View.GONE);
                ll_like_village.setVisibility(View.GONE);
                Apputils.hideKeyboard(JoinVillageActivity.this, et_search);

                showCitySelect();
            }
        });

    }

    /**
     * 返回键优先关闭正在显示的弹窗
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the zone popup, then the city popup, and only then falls through to
        // the default handling; the references are nulled so the next open builds a fresh popup.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (selectZoneAddressPop != null && popSelectZoneAddress != null && popSelectZoneAddress.isShowing()) {
                selectZoneAddressPop.dismissPop();
                popSelectZoneAddress = null;
                selectZoneAddressPop = null;
                return true;
            }
            if (selectCityPop != null && popSelectCity != null && popSelectCity.isShowing()) {
                selectCityPop.dismissPop();
                popSelectCity = null;
                selectCityPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Catches Enter on release for the whole activity, not only the search field, and consumes
        // it even when the field is empty; the key-down still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            String vilName = et_search.getText().toString().trim();
            if (Apputils.isEmpty(vilName)) {
                showToast("请输入搜索的小区名称");
                return true;
            }
            // The watcher fired by this empty setText shows history and hides the fuzzy list; the
            // next lines then hide history again.
            et_search.setText("");
            Apputils.hideKeyboard(JoinVillageActivity.this, et_search);
            ll_his_layout.setVisibility(View.GONE);
            searchVillageName(vilName, null);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs at startup and again through the annotation once the permission is granted, so
     * startLocation is reached on both paths.
     */
    @AfterPermissionGranted(LOCATION_PERMISS)
    private void checkLocationPermissions() {
        if (EasyPermissions.hasPermissions(this, LocationService.PERMS)) startLocation();
        else EasyPermissions.requestPermissions(this, "高德地图搜索小区并加入功能需要定位权限", LOCATION_PERMISS, LocationService.PERMS);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions, which then calls the callbacks below and the
        // annotated method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only shows a toast; the map then has no location marker.
        showToast("您已拒绝定位当前位置的相关权限");
    }


    private void startLocation() {
        // A cached fix counts only when both coordinates are non-zero; it is shown directly and no
        // location client is started.
        double la = LocationService.getInstance().getLa();
        double lo = LocationService.getInstance().getLo();
        if (la != 0 && lo != 0) {
            showLocationMarker(la, lo);
            return;
        }
        // The map's own location layer stays off; the two custom markers show the position
        // instead.
        aMap.setMyLocationEnabled(false);

        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationClient.setLocationListener(location -> {
            if (null != location) {
                // Error code 0 means success: the markers move and the fix is cached in
                // LocationService for later opens.
                if (location.getErrorCode() == 0) {
                    showLocationMarker(location.getLatitude(), location.getLongitude());
                    LocationService.getInstance().setHeaderMeta(location.getLatitude(), location.getLongitude());
                    LogUtils.logContent("测试定位", "定位成功, " + location.getAddress());
                } else {
                    // On failure the camera goes to a fixed fallback coordinate at zoom 16 and no
                    // marker is drawn.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.041544, 118.767413), mapLeavl));
                    LogUtils.logContent("测试定位", "定位失败, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                }
            }
        });
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 100000 ms gives a new fix every 100 seconds while the client runs; each fix moves the
        // markers again.
        mLocationOption.setInterval(100000);   //设置定位间隔,单位毫秒
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setNeedAddress(true);
        // Network timeout for location requests: 20000 ms, that is 20 seconds.
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    private void showLocationMarker(double la, double lo) {
        // The camera centers on the user only for the first fix; later fixes move the markers
        // without moving the view, so the user's panning is kept.
        if (!hasLocationCurrent) {
            hasLocationCurrent = true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(la, lo), mapLeavl));
        }

        //显示mark
        if (locationMarkerTop != null || locationMarkerBottom != null) {
            locationMarkerTop.setPosition(new LatLng(la, lo));
            locationMarkerBottom.setPosition(new LatLng(la, lo));
        } else {
            MarkerOptions markerOptions = new MarkerOptions();
            // The bottom marker is added first at z-index 1 so the animated top marker at z-index
            // 2 draws over it.
            markerOptions.icon(BitmapDescriptorFactory.fromView(viewBottom));
            markerOptions.position(new LatLng(la, lo));
            locationMarkerBottom = aMap.addMarker(markerOptions);
            locationMarkerBottom.setZIndex(1);

            markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromView(ViewTop));
            markerOptions.position(new LatLng(la, lo));
            locationMarkerTop = aMap.addMarker(markerOptions);
            locationMarkerTop.setZIndex(2);
            startMarkerAnim(locationMarkerTop);
        }
    }

    private void businessCity() {
        // Loads the service cities; the first one becomes the default city and triggers the
        // community load.
        OkGo.<ResponseDataModel<List<CityBean>>>get(HttpAddress.BUSINESS_CITY)
                .tag(this)
                .execute(new DialogCallback<ResponseDataModel<List<CityBean>>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<CityBean>>> response) {
                        // A non-zero errno is shown as an API error toast and leaves listCity
                        // unchanged.
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }
                        // Stored even when empty; the city button then shows the "暂无城市数据" toast.
                        listCity = response.body().data;

                        //默认选中第一个城市,并请求当前城市下所有小区信息
                        if (response.body().data != null && response.body().data.size() > 0) {
                            tv_city.setText(response.body().data.get(0).name);
                            // The code must be set before getInnerCiTyVillage, which sends it as
                            // its cityCode parameter.
                            currentCityCode = response.body().data.get(0).code;
                            getInnerCiTyVillage();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<CityBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 获取指定城市的小区经纬度等信息
     */
    private void getInnerCiTyVillage() {
        // Loads the communities for currentCityCode; runs at start and after every city change.
        OkGo.<ResponseDataModel<List<VillageCityBean>>>get(HttpAddress.VILLAGE_SCREEN)
                .tag(this)
                .params("cityCode", currentCityCode)
                .execute(new DialogCallback<ResponseDataModel<List<VillageCityBean>>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<VillageCityBean>>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }

                        // Replaces the whole tree; the fuzzy list, name search and zone picker all
                        // read from it.
                        listAllVillage = response.body().data;
                        //显示第一个区域的前两个小区:含名、地址
                        setNearByVillage();
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<VillageCityBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    // 小区详情
    private void showVillageDetails(VillageCityBean.BlocksBean.VillagesBean bean) {
        // The community id goes both into the path before "/marker" and into the id query
        // parameter.
        OkGo.<ResponseDataModel<VillageActivityBean>>get(HttpAddress.VILLAGER_JOIN_DETAILS + bean.id + "/marker")
                .tag(this)
                .params("id", bean.id)
                .execute(new JsonCallback<ResponseDataModel<VillageActivityBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<VillageActivityBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }
                        // On success the returned details open the join dialog.
                        showJoinDetailsPop(response.body().data);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageActivityBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void showCitySelect() {
        selectCityPop = new SelectCityPop(this);
        // Each open builds a new popup; the callback returns the chosen city name and code.
        popSelectCity = selectCityPop.showPop(listCity, (cityName, cityCode) -> {
            currentCityCode = cityCode;
            tv_city.setText(cityName);
            // Picking a city resets the address strip to the placeholder and removes the previous
            // search markers.
            addSelectAddress(new ArrayList<>());
            if (listVillageMarker.size() > 0) {
                for (int i = 0; i < listVillageMarker.size(); i++) {
                    listVillageMarker.get(i).remove();
                }
                listVillageMarker.clear();
            }
            // Suppresses the watcher for the clearing setText, so history does not pop up after a
            // city change.
            needWatchEdChange = false;
            et_search.setText("");
            getInnerCiTyVillage();
        });
    }

    // 小区选择
    private void showSelectAddressPop() {
        selectZoneAddressPop = new SelectZoneAddressPop(this);
        // The callback gives the city name, the zone name and the picked community.
        popSelectZoneAddress = selectZoneAddressPop.showPop(listAllVillage, (cityName, zoneName, villageBean) -> {
            List<String> listAddress = new ArrayList<>();
            listAddress.add(cityName);
            listAddress.add(zoneName);
            // The address strip shows city then zone as two chips; the search then draws a single
            // marker for the picked bean.
            addSelectAddress(listAddress);
            searchVillageName(villageBean.name, villageBean);
        });
    }

    /**
     * 填充已选择的小区地址,列表为空时显示"暂无"
     */
    private void addSelectAddress(List<String> list) {
        if (ll_address_container.getChildCount() > 0) {
            ll_address_container.removeAllViews();
        }
        // An empty list gets the "暂无" placeholder added in place, which is why callers pass a
        // fresh list.
        if (list.size() == 0) list.add("暂无");

        // Each chip is wrap-content wide and 26 dp high; for example a city and a zone give two
        // chips in that order.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 26));
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_item_tv, null, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_address_name);
            textView.setText(list.get(i));
            ll_address_container.addView(view, params);
        }
    }

    //历史搜索查询
    private void showHis() {
        if (grouphis.getChildCount() > 0) grouphis.removeAllViews();
        // History is one string joined with "&"; for example "A&&B" splits into "A", "" and "B",
        // giving two chips.
        String hisStr = ConfigSpUtils.getSearchHis(this);
        String[] selfArr = hisStr.split("&");
        for (int i = 0; i < selfArr.length; i++) {
            // Entries with index above 15 are skipped, so only entries 0 to 15 are shown; empty
            // entries still use up an index.
            if (i > 15) continue;//只显示16条记录
            if (selfArr[i].equals("")) continue;
            TextView textview = Apputils.creatTextview(this, selfArr[i], 12, 13,
                    getResources().getColor(R.color.color_7f7f7f), R.drawable.shape_4_corner_f6f6f6);
            grouphis.addView(textview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 32)));
            int finalI = i;
            textview.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // A chip whose text is "暂无" does nothing when clicked.
                    if (selfArr[finalI].equals("暂无")) return;
                    ll_his_layout.setVisibility(View.GONE);
                    Apputils.hideKeyboard(JoinVillageActivity.this, et_search);
                    searchVillageName(selfArr[finalI], null);
                }
            });
        }
    }

    //模糊搜索小区名显示列表
    private void showLikeVillageList(String villageName) {
        // The adapter is created once on first use and then only refreshed; its item click
        // searches with the bean, which draws one marker.
        if (likeVillageAdapter == null) {
            likeVillageAdapter = new LikeVillageAdapter(this, new ArrayList<>(), new LikeVillageAdapter.ClikcItemCallback() {
                @Override
                public void clickLikeVillage(VillageCityBean.BlocksBean.VillagesBean bean) {
                    ll_like_village.setVisibility(View.GONE);
                    Apputils.hideKeyboard(JoinVillageActivity.this, et_search);
                    searchVillageName(bean.name, bean);
                }
            });
            rv_like_village.setAdapter(likeVillageAdapter);
        }
        List<VillageCityBean.BlocksBean.VillagesBean> listLikeVillage = new ArrayList<>();
        // Walks city, then zones (blocks), then villages and keeps each community whose name
        // contains the text; before the tree loads the result is empty.
        for (int i = 0; listAllVillage != null && i < listAllVillage.size(); i++) {
            for (int j = 0; j < listAllVillage.get(i).blocks.size(); j++) {
                for (int k = 0; k < listAllVillage.get(i).blocks.get(j).villages.size(); k++) {
                    if (listAllVillage.get(i).blocks.get(j).villages.get(k).name.contains(villageName))
                        listLikeVillage.add(listAllVillage.get(i).blocks.get(j).villages.get(k));
                }
            }
        }
        // The panel and the list are hidden together when nothing matches, so no empty panel stays
        // on screen.
        ll_like_village.setVisibility(listLikeVillage.size() > 0 ? View.VISIBLE : View.GONE);
        rv_like_village.setVisibility(listLikeVillage.size() > 0 ? View.VISIBLE : View.GONE);
        // The typed text is passed along with the matches.
        likeVillageAdapter.refreshData(listLikeVillage, villageName);
    }

    private void setNearByVillage() {
        // Both cards start hidden and appear only when their community exists.
        ll_nearby_village_left.setVisibility(View.GONE);
        ll_nearby_village_right.setVisibility(View.GONE);
        for (int i = 0; i < listAllVillage.size(); i++) {
            for (int j = 0; j < listAllVillage.get(i).blocks.size(); j++) {
                for (int k = 0; k < listAllVillage.get(i).blocks.get(j).villages.size(); k++) {
                    // Only the first block of the first entry is used: its community 0 fills the
                    // left card and community 1 the right one. For example, a first block with one
                    // community shows only the left card; communities elsewhere never appear here.
                    if (i == 0 && j == 0) {
                        // Copies of the loop indices for the click listeners; each listener reads
                        // listAllVillage at click time.
                        int finalI = i;
                        int finalJ = j;
                        int finalK = k;
                        if (k == 0) {
                            ll_nearby_village_left.setVisibility(View.VISIBLE);
                            tv_nearby_village_left.setText(listAllVillage.get(i).blocks.get(j).villages.get(k).name);
                            tv_nearby_village_address_left.setText(listAllVillage.get(i).blocks.get(j).villages.get(k).address);
                            ll_nearby_village_left.setOnClickListener(new DoubleClickListener() {
                                @Override
                                public void clickCallback() {
                                    ll_his_layout.setVisibility(View.GONE);
                                    Apputils.hideKeyboard(JoinVillageActivity.this, et_search);
                                    searchVillageName(listAllVillage.get(finalI).blocks.get(finalJ).villages.get(finalK).name,
                                            listAllVillage.get(finalI).blocks.get(finalJ).villages.get(finalK));
                                }
                            });
                        } else if (k == 1) {
                            ll_nearby_village_right.setVisibility(View.VISIBLE);
                            tv_nearby_village_right.setText(listAllVillage.get(i).blocks.get(j).villages.get(k).name);
                            tv_nearby_village_address_right.setText(listAllVillage.get(i).blocks.get(j).villages.get(k).address);
                            ll_nearby_village_right.setOnClickListener(new DoubleClickListener() {
                                @Override
                                public void clickCallback() {
                                    ll_his_layout.setVisibility(View.GONE);
                                    Apputils.hideKeyboard(JoinVillageActivity.this, et_search);
                                    searchVillageName(listAllVillage.get(finalI).blocks.get(finalJ).villages.get(finalK).name,
                                            listAllVillage.get(finalI).blocks.get(finalJ).villages.get(finalK));
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void searchVillageName(String villageName, VillageCityBean.BlocksBean.VillagesBean bean) {
        // Set before setText so the watcher ignores the search text and does not reopen the fuzzy
        // list.
        needWatchEdChange = false;
        et_search.setText(villageName);
        // Puts the cursor at the end of the inserted name.
        et_search.setSelection(villageName.length());

        // Old result markers are removed from the map before new ones are added, so only the
        // current search is shown.
        if (listVillageMarker.size() > 0) {
            for (int i = 0; i < listVillageMarker.size(); i++) {
                listVillageMarker.get(i).remove();
            }
            listVillageMarker.clear();
        }

        // Every search is saved to history, even one that finds nothing.
        Apputils.saveSearchVillagrHis(this, villageName);

        // A known community gets one marker and the camera zooms to 13.
        if (bean != null) {
            Marker marker = addMarker(bean.lat, bean.lng);
            marker.setObject(bean);
            listVillageMarker.add(marker);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(bean.lat, bean.lng), 13f));
        } else {
            List<VillageCityBean.BlocksBean.VillagesBean> list = new ArrayList<>();
            // Same substring match as the fuzzy list; without a loaded tree this always ends in
            // the not-found toast.
            for (int i = 0; listAllVillage != null && i < listAllVillage.size(); i++) {
                for (int j = 0; j < listAllVillage.get(i).blocks.size(); j++) {
                    for (int k = 0; k < listAllVillage.get(i).blocks.get(j).villages.size(); k++) {
                        if (listAllVillage.get(i).blocks.get(j).villages.get(k).name.contains(villageName)) {
                            list.add(listAllVillage.get(i).blocks.get(j).villages.get(k));
                        }
                    }
                }
            }
            // Returns before the map listeners below are set; the old markers are already removed
            // at this point.
            if (list.size() == 0) {
                ToastUtils.showShort("抱歉，暂未搜索到相关小区");
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                Marker marker = addMarker(list.get(i).lat, list.get(i).lng);
                marker.setObject(list.get(i));
                listVillageMarker.add(marker);
                // The camera centers on the first match at zoom 16; later matches only get
                // markers.
                if (i == 0)
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(list.get(i).lat, list.get(i).lng), mapLeavl));
            }
        }

        // The first marker opens its info window right away through MapInfoWinAdapter.
        if (listVillageMarker.size() > 0) listVillageMarker.get(0).showInfoWindow();

        // Both listeners are set again on each successful search, replacing the previous ones; a
        // map tap closes all result windows.
        aMap.setOnMapClickListener(latLng -> {
            for (int i = 0; i < listVillageMarker.size(); i++) {
                listVillageMarker.get(i).hideInfoWindow();
            }
        });

        // A tap first closes every result window. Markers without an object, such as the location
        // markers, return true, which consumes the tap; result markers open their window and
        // return false, leaving the map's default marker handling.
        aMap.setOnMarkerClickListener(mar -> {
            for (int i = 0; i < listVillageMarker.size(); i++) {
                listVillageMarker.get(i).hideInfoWindow();
            }
            if (mar.getObject() == null) return true;
            mar.showInfoWindow();
            return false;
        });


    }

    /**
     * 显示指定小区的加入视图
     *
     * @param villageActivityBean
     */
    private void showJoinDetailsPop(VillageActivityBean villageActivityBean) {
        // Shown with showNow under the tag "joinvillage".
        JoinVillageDialog dialog = new JoinVillageDialog(villageActivityBean);//加入小区
        dialog.showNow(getSupportFragmentManager(), "joinvillage");
    }

    /**
     * Builds the info window for result markers from the VillagesBean stored as each marker's
     * object.
     */
    public class MapInfoWinAdapter implements AMap.InfoWindowAdapter {
        private Activity mContext;
        private RelativeLayout rl_marker_layout;
        private TextView tv_name;
        private TextView tv_address;
        private ImageView img_icon;
        /**
         * Set to the marker's bean on each getInfoWindow call; the click listener reads this field
         * when the window is tapped.
         */
        private VillageCityBean.BlocksBean.VillagesBean bean;

        public MapInfoWinAdapter(Activity context) {
            mContext = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // In this code windows are opened only for result markers, which always carry a bean;
            // taps on the location markers are consumed before a window opens.
            bean = (VillageCityBean.BlocksBean.VillagesBean) marker.getObject();
            View infoWindow = initView();
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow returns a full view, so no contents view is supplied.
            return null;
        }

        private View initView() {
            View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.view_marker_village, null);
            rl_marker_layout = (RelativeLayout) infoWindow.findViewById(R.id.rl_marker_layout);
            tv_name = (TextView) infoWindow.findViewById(R.id.tv_name);
            tv_name.setText(bean.name);
            tv_address = (TextView) infoWindow.findViewById(R.id.tv_address);
            tv_address.setText(bean.address);

            // Tapping the window requests the community's details, which then open the join
            // dialog.
            rl_marker_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    showVillageDetails(bean);
                }
            });
            return infoWindow;
        }
    }

}
