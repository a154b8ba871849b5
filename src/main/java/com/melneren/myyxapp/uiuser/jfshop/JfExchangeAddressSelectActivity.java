/*
 * Lets the user pick a pickup point for redeeming points-shop goods on a map. Once location
 * permission is held, a one-shot location fix centres the camera. Each time the camera stops
 * moving, its centre is reverse-geocoded, and when the city differs from the one on screen, the
 * points for that province and city are fetched and added as markers keyed by id. Tapping a marker
 * or its info window stores the point in addressSelect and shows its name, and the submit button
 * saves that point and closes the screen. markerList, addressSelect and the city label are the
 * state these callbacks share.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseMapActivity;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.AddressInfo;
import com.melneren.myyxapp.entity.NearByExchangeAddressBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.LoadingDialog;
import com.melneren.myyxapp.utils.LocationService;
import com.melneren.myyxapp.utils.LogUtils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功   能：积分商场商品兑换自提点选择
 */

public class JfExchangeAddressSelectActivity extends BaseMapActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code given to EasyPermissions; the annotation on checkLocationPermissions uses the
     * same value so that method runs again after the user grants the permissions.
     */
    public static final int LOCATION_PERMISS = 1;
    /**
     * Zoom level used only for the first camera move in mapMove.
     */
    private static final int mapLeavl = 15;
    /**
     * Markers on the map keyed by pickup point id. They are used to skip points already drawn and
     * to reset every marker when one is selected.
     */
    private HashMap<String, Marker> markerList = new HashMap<>();
    private  TextView tv_address,tv_submit,tv_current_city;
    private  ImageView img_loca;
    private  AddressInfo addressInfo;
    /**
     * The pickup point currently chosen. It is null until a marker or info window is tapped, and
     * submit refuses while it is null.
     */
    private  NearByExchangeAddressBean addressSelect;
    private  GeocodeSearch geocodeSearch;
    /**
     * When mapMoveNeedClearMarker is true, a change of city removes all markers before the new
     * fetch. isFirstShow lets only the first marker added after creation open its info window.
     */
    private  boolean mapMoveNeedClearMarker=false,isFirstShow=true;
    /**
     * Created and shown once, on the first startLocation call, and dismissed when a location
     * result arrives.
     */
    private  LoadingDialog loadingDialog;
    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_address = findViewById(R.id.tv_address);
        tv_submit = findViewById(R.id.tv_submit);
        img_loca = findViewById(R.id.img_loca);
        img_loca = findViewById(R.id.img_loca);
        tv_current_city = findViewById(R.id.tv_current_city);
        GlideUtils.glideNormal(JfExchangeAddressSelectActivity.this,R.mipmap.img_location_gif,img_loca);
        // The adapter is set before any marker exists, so every info window uses the custom view
        // built in MapInfoWinAdapter.
        aMap.setInfoWindowAdapter(new MapInfoWinAdapter(JfExchangeAddressSelectActivity.this));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        try {
            geocodeSearch = new GeocodeSearch(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Called last because a permission already held starts location at once, and the location
        // callback then uses the map and geocodeSearch set up above.
        checkLocationPermissions();
    }
    @Override
    protected void click() {
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Submitting needs both a chosen point and an address label other than the
                // placeholder text "暂无".
                if(addressSelect==null||tv_address.getText().toString().trim().equals("暂无")){
                    ToastUtils.showShort("请先在地图上选择您换购商品的自提点");
                    return;
                }
                // Stores the chosen point's icon, name, address, mobile, coordinates and id
                // through ConfigSpUtils before the screen closes.
                ConfigSpUtils.setUserExchangeAddress(JfExchangeAddressSelectActivity.this,
                        addressSelect.icon,addressSelect.name,addressSelect.address,addressSelect.mobile,addressSelect.lat,addressSelect.lng,addressSelect.id);
                ToastUtils.showShort("自提点设置成功");
                finishSelf();
            }
        });
        // Each marker's object is the NearByExchangeAddressBean attached in
        // getNearByExchangeAddress, which is why the cast works. Every marker is hidden and
        // deselected first so that only the tapped one ends up shown and selected. Returning false
        // lets the map also run its default marker click handling.
        aMap.setOnMarkerClickListener(marker -> {
            addressSelect = (NearByExchangeAddressBean) marker.getObject();
            tv_address.setText(addressSelect.name);
            for( String key : markerList.keySet() ){
                markerList.get(key).hideInfoWindow();
                setMarkerIsSelect(markerList.get(key),false);
            }
            marker.showInfoWindow();
            setMarkerIsSelect(marker,true);
            return false;
        });
    }
    @Override
    protected String setTitle() {
        return "换购自提点";
    }
    @Override
    protected int getViewId() {
        return R.layout.activity_jf_exchange_address_select;
    }
    /**
     *获取换购自提点列表
     */
    private void getNearByExchangeAddress(AddressInfo addressInfo) {
        // Fetches points for the province and city of the geocoded camera centre. The tag(this)
        // call links the request to this activity in OkGo.
        OkGo.<ResponseDataModel<List<NearByExchangeAddressBean>>>get(HttpAddress.GET_NEARBY_EXCHANGE_ADDRESS)
                .tag(this)
                .params("province", addressInfo.provinceName)
                .params("city", addressInfo.cityName)
                .execute(new DialogCallback<ResponseDataModel<List<NearByExchangeAddressBean>>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<NearByExchangeAddressBean>>> response) {
                        // errno 0 marks success. Otherwise the body's errmsg is toasted, or null
                        // when there is no body.
                        if(response.body()!=null&&response.body().errno==0) {
                            // An empty or missing list only toasts the district name, and markers
                            // already on the map stay.
                            if(response.body().data==null||response.body().data.size()==0) {
                                ToastUtils.showLong(addressInfo.aDName+"内尚无换购自提点");
                                return;
                            }
                            for (int i=0;i<response.body().data.size();i++){
                                // Ids already in markerList are skipped, so fetching the same area
                                // again adds no duplicates. For example, if three points come back
                                // and one is already drawn, two markers are added.
                                if(!markerList.containsKey(response.body().data.get(i).id)) {
                                    // The marker arrives through a callback, so the index is
                                    // copied. The bean and the markerList entry are attached only
                                    // once returnMarker runs.
                                    final int finalI = i;
                                    addExchangeShopMarker(response.body().data.get(i).lat, response.body().data.get(i).lng, response.body().data.get(i).icon, response.body().data.get(i).name, new MarkerPicAnsyLoadCallback() {
                                        @Override
                                        public void returnMarker(Marker marker) {
                                            marker.setObject(response.body().data.get(finalI));
                                            markerList.put(response.body().data.get(finalI).id, marker);
                                            // Only the first marker whose callback runs after
                                            // creation opens its window. Which marker that is
                                            // depends on the order the callbacks run.
                                            if (isFirstShow) {
                                                isFirstShow=false;
                                                marker.showInfoWindow();
                                            }
                                        }
                                    });
                                }
                            }
                        }else
                            Apputils.toastApiError(response.body()!=null?response.body().errmsg:null);
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<List<NearByExchangeAddressBean>>> response) {
                        // Network or parsing failures show the generic API error toast with no
                        // message.
                        Apputils.toastApiError(null);
                    }
                });
    }
    /***申请定位权限*/
    @AfterPermissionGranted(LOCATION_PERMISS)
    private void checkLocationPermissions() {
        // With @AfterPermissionGranted, EasyPermissions calls this method again after a grant,
        // which then reaches startLocation.
        if (EasyPermissions.hasPermissions(this, LocationService.PERMS)) {
            startLocation();
        } else {
            EasyPermissions.requestPermissions(this, "需要获取手机定位权限，以便向您展示附近的自提点", LOCATION_PERMISS, LocationService.PERMS);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls the callbacks below and reruns the
        // annotated method on a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("您已拒绝定位当前位置的相关权限");
    }
    private void startLocation() {
        // The dialog is built and shown only on the first call; later calls create no new dialog.
        if(loadingDialog==null) {
            loadingDialog = new LoadingDialog(JfExchangeAddressSelectActivity.this, "定位中..", R.mipmap.img_load);
            loadingDialog.show();
        }
        // The built-in my-location layer stays off, and the camera is moved by mapMove instead.
        aMap.setMyLocationEnabled(false);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置定位监听
        mLocationClient.setLocationListener(location -> {
            // The dialog is closed for any result. An error code of 0 means the fix succeeded.
            if(loadingDialog!=null&&loadingDialog.isShowing())
                loadingDialog.dismiss();
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    mapMove(location.getLatitude(), location.getLongitude());
                    LocationService.getInstance().setHeaderMeta(location.getLatitude(), location.getLongitude());
                    LogUtils.logContent("测试定位","定位成功, " + location.getAddress());
                } else {
                    ToastUtils.showShort("定位失败");
                    // On error the camera goes to fixed coordinates at the same zoom. mapMove also
                    // sets the camera listener, so points are fetched for that area.
                    mapMove(32.041544, 118.767413);
                    LogUtils.logContent("测试定位","定位失败, ErrCode:" + location.getErrorCode() + ", errInfo:"+ location.getErrorInfo());
                }
            }
        });
        // Asks for a single high-accuracy fix with Wi-Fi active scan and an address. The HTTP
        // timeout is 20000 ms.
        mLocationOption= new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);// 设置单次精确定位
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
    private void mapMove(double latitude, double longitude) {
        // hasLocationCurrent comes from the base class. Only the first call moves the camera,
        // while every call replaces the camera listener.
        if(!hasLocationCurrent) {
            hasLocationCurrent=true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), mapLeavl));
        }
        // Only onCameraChangeFinish acts, so a reverse-geocode runs once per stop and not during
        // dragging.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The target is captured so the async geocode callback can store the exact
                // coordinates it was asked about.
                final LatLng target = cameraPosition.target;
                // The listener is replaced before each query, so results are read against the
                // latest target.
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        if (regeocodeResult != null) {
                            addressInfo=new AddressInfo();
                            addressInfo.mainAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            addressInfo.descAddress=regeocodeResult.getRegeocodeAddress().getDistrict();
                            addressInfo.latitude=target.latitude;
                            addressInfo.longitude=target.longitude;
                            addressInfo.provinceCode=regeocodeResult.getRegeocodeAddress().getProvince();
                            addressInfo.provinceName=regeocodeResult.getRegeocodeAddress().getProvince();
                            addressInfo.cityName=regeocodeResult.getRegeocodeAddress().getCity();
                            addressInfo.cityCode=regeocodeResult.getRegeocodeAddress().getCityCode();
                            addressInfo.aDName=regeocodeResult.getRegeocodeAddress().getDistrict();
                            addressInfo.adcode=regeocodeResult.getRegeocodeAddress().getAdCode();
                            // A fetch happens only while the label still reads "定位中" or when the
                            // city changes. Dragging within city A sends no request, and dragging
                            // into city B sets the label to B and fetches B's points.
                            if(tv_current_city.getText().toString().equals("定位中")||!addressInfo.cityName.equals(tv_current_city.getText().toString())){
                                tv_current_city.setText(addressInfo.cityName);
                                if(mapMoveNeedClearMarker){
                                    for( String key : markerList.keySet() )
                                        markerList.get(key).remove();
                                    // aMap.clear removes all overlays from the map. markerList is
                                    // then emptied so ids from the old city are not skipped.
                                    aMap.clear();
                                    markerList.clear();
                                }
                                getNearByExchangeAddress(addressInfo);
                            }
                        }
                    }
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    }
                });
                // Reverse-geocodes the camera centre within a 200 metre radius, using AMAP
                // coordinates.
                geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 200, GeocodeSearch.AMAP));
            }
        });
    }
    @SuppressLint("ResourceType")
    public class MapInfoWinAdapter implements AMap.InfoWindowAdapter {
        private Activity mContext;
        public MapInfoWinAdapter(Activity context) {
            this.mContext = context;
        }
        @Override
        public View getInfoWindow(Marker markerClick) {
            NearByExchangeAddressBean bean = (NearByExchangeAddressBean) markerClick.getObject();
            TextView textView = Apputils.creatTextview(mContext, bean.name, 0, 11.5f, 17, Color.parseColor("#000000"),
                    getDrawable(R.mipmap.img_exchange_shop_select_no), 1, 17);
            // Fixed size of 138 by 60 dp, converted to pixels for this device.
            textView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(mContext, 138), DensityUtil.dip2px(mContext, 60)));
            // Tapping the window does the same as tapping its marker: it selects the bean, updates
            // the label and resets the other markers.
            textView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    addressSelect=bean;
                    tv_address.setText(addressSelect.name);
                    for( String key : markerList.keySet() ){
                        markerList.get(key).hideInfoWindow();
                        setMarkerIsSelect(markerList.get(key),false);
                    }
                    markerClick.showInfoWindow();
                    setMarkerIsSelect(markerClick,true);
                }
            });
            // The point counts as selected when its id equals addressSelect's id. It then gets
            // white text on the selected background; otherwise black text on the unselected one.
            boolean selectFlag= addressSelect!=null&&addressSelect.id.equals(bean.id);
            textView.setTextColor(Color.parseColor(selectFlag? "#ffffff":"#000000"));
            textView.setBackground(getDrawable(selectFlag? R.mipmap.img_exchange_shop_select:R.mipmap.img_exchange_shop_select_no));
            return textView;
        }
        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here leaves the whole window to getInfoWindow's view.
            return null;
        }
    }
    /**
     * Called with false for every marker, then with true for the chosen one.
     */
    private void setMarkerIsSelect(Marker marker,boolean selected) {
    }
}
