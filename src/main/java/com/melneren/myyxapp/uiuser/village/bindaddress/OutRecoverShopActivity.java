/*
 * Lets the user pick a recycling service station on a map and hands the choice back through
 * OutVillageBindActivity's static nearByRecoverBean field. On start the camera centres on the
 * address in OutVillageBindActivity.addressInfo, and the nearby stations are fetched and drawn as
 * markers, each carrying its NearByRecoverBean as the marker object. The current choice lives in
 * nearByRecoverBean and is set in three places: by the initial load, by a marker tap, or by a tap
 * inside the custom info window. Each of these also updates tv_address and leaves only the chosen
 * marker's window open. Submitting copies the choice back and closes the screen.
 */
package com.melneren.myyxapp.uiuser.village.bindaddress;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseMapActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.NearByRecoverBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择回收服务站
 */


public class OutRecoverShopActivity extends BaseMapActivity {
    private TextView tv_address;
    private TextView tv_submit;

    /**
     * Zoom level for both camera moves: the one to the bound address and the one to the first
     * station.
     */
    private static final int mapLeavl = 14;
    /**
     * Filled only by the network load. The click handlers walk it to hide every info window before
     * showing one, so at most one window stays open.
     */
    private List<Marker> listRecoverMarker = new ArrayList<>();
    private NearByRecoverBean nearByRecoverBean;//当前选择的回收站


    @Override
    protected void initView(Bundle bundle) {
        /*地址信息*/
        tv_address = findViewById(R.id.tv_address);
        tv_submit = findViewById(R.id.tv_submit);
        //地图初始化
        MapInfoWinAdapter adapter = new MapInfoWinAdapter(this);
        aMap.setInfoWindowAdapter(adapter);
        // The flag inside mapMove means only the first call moves the camera; later calls do
        // nothing.
        mapMove(OutVillageBindActivity.addressInfo.latitude, OutVillageBindActivity.addressInfo.longitude);//定位到指定经纬度上

        //获取附近回收站列表
        getNearByRecoverAddress();
    }

    @Override
    protected void click() {
        //确认选择
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (nearByRecoverBean != null) {
                    // Both a selected bean and a label other than the trimmed placeholder 暂无 are
                    // required. Either failure shows the same hint.
                    if (!tv_address.getText().toString().trim().equals("暂无")) {
                        //设置给乡村绑定界面的回收站
                        OutVillageBindActivity.nearByRecoverBean = nearByRecoverBean;
                        // The result goes back through the static field rather than an Intent
                        // result, so it must be written before the screen closes.
                        finishSelf();
                    }else {
                        ToastUtils.showShort("请先点击并选中地图上附近的回收服务站");
                    }
                }else {
                    ToastUtils.showShort("请先点击并选中地图上附近的回收服务站");
                }

            }
        });

        //点击地图marker事件
        aMap.setOnMarkerClickListener(marker -> {
            // The cast works because the load loop sets a NearByRecoverBean object on every marker
            // it adds.
            nearByRecoverBean = (NearByRecoverBean) marker.getObject();
            tv_address.setText(nearByRecoverBean.name);

            for (int i = 0; i < listRecoverMarker.size(); i++) {
                listRecoverMarker.get(i).hideInfoWindow();
            }

            marker.showInfoWindow();
            // Returning false leaves the map's default marker-click handling in effect after the
            // selection is made.
            return false;
        });
    }

    /*准确的定位到所在地*/
    private void mapMove(double lat, double lng) {
        // hasLocationCurrent makes this a one-time move; once set, later calls leave the camera
        // where it is.
        if (!hasLocationCurrent) {
            hasLocationCurrent = true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), mapLeavl));
        }
    }

    //网络请求附近的回收站
    private void getNearByRecoverAddress() {
        // The location parameter puts longitude first. For example, lat 30.5 and lng 114.3 are
        // sent as "114.3,30.5". The tag(this) call ties the request to this screen.
        OkGo.<ResponseDataModel<List<NearByRecoverBean>>>get(HttpAddress.NEARBY_RECOVER_ADDRESS)
                .tag(this)
                .params("location", OutVillageBindActivity.addressInfo.longitude + "," + OutVillageBindActivity.addressInfo.latitude)
                .execute(new DialogCallback<ResponseDataModel<List<NearByRecoverBean>>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<NearByRecoverBean>>> response) {
                        // errno 0 marks success; any other value shows the server's errmsg and
                        // leaves the map with no markers.
                        if (response.body() != null && response.body().errno == 0) {
                            if (response.body().data != null && response.body().data.size() != 0) {
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    // Each station gets its own marker holding its bean, so the
                                    // tap handlers and the info window adapter can read it back.
                                    Marker marker = addRecoverShopMarker(response.body().data.get(i).lat, response.body().data.get(i).lng);
                                    marker.setObject(response.body().data.get(i));
                                    listRecoverMarker.add(marker);

                                    //选中之前已绑定的回收站
                                    if (OutVillageBindActivity.nearByRecoverBean != null) {
                                        // When a station was bound earlier, only the station whose
                                        // id matches it is selected. The camera is not moved in
                                        // this branch, so it stays on the address.
                                        if (OutVillageBindActivity.nearByRecoverBean.id.equals(response.body().data.get(i).id)) {

                                            nearByRecoverBean = response.body().data.get(i);

                                            tv_address.setText(nearByRecoverBean.name);
                                            marker.showInfoWindow();
                                        }

                                    } else {
                                        // With nothing bound, the first station is selected and
                                        // the camera centres on it. For example, with three
                                        // stations and nothing bound, the station at index 0
                                        // becomes the choice.
                                        if (i == 0) {//默认选中的
                                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(response.body().data.get(i).lat, response.body().data.get(i).lng), mapLeavl));

                                            nearByRecoverBean = response.body().data.get(i);

                                            tv_address.setText(nearByRecoverBean.name);
                                            marker.showInfoWindow();
                                        }
                                    }

                                }

                            } else {
                                // An empty or null list means the address has no partner station,
                                // so the user is told recycling is unavailable and the screen
                                // closes.
                                ToastUtils.showLong("很抱歉~您选择的服务地址附近尚无合作的回收站点，暂不能使用回收功能。");
                                finishSelf();
                            }

                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<NearByRecoverBean>>> response) {
                        // On a network or parse failure a generic error toast appears and the
                        // screen stays open with no markers.
                        Apputils.toastApiError(null);
                    }
                });


    }

    @Override
    protected int getViewId() {
        return R.layout.activity_out_recover_shop;
    }

    @Override
    protected String setTitle() {
        return "回收服务站绑定";
    }

    //自定义地图信息窗口视图
    public class MapInfoWinAdapter implements AMap.InfoWindowAdapter {
        private Activity mContext;
        private TextView tv_name_rcover;
        private TextView tv_address_inner;
        private TextView tv_click;
        private RelativeLayout rl_marker_layout;

        private NearByRecoverBean bean;

        /**
         * This is the marker whose window was built last; the listeners inside that view use it to
         * reopen the window.
         */
        private Marker markerClick;

        @Override
        public View getInfoWindow(Marker marker) {
            // A new view is built each time a window is shown, so its selected mark reflects
            // nearByRecoverBean at that moment.
            markerClick = marker;
            bean = (NearByRecoverBean) marker.getObject();
            return initView();

        }

        @Override
        public View getInfoContents(Marker marker) {
            // This returns null because getInfoWindow already supplies the whole window view.
            return null;
        }

        public MapInfoWinAdapter(Activity context) {
            this.mContext = context;
        }

        private View initView() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_marker_recover_shop, null);
            //回收服务站名字
            tv_name_rcover = view.findViewById(R.id.tv_name_rcover);
            // The (已选) prefix appears when a choice exists and its id equals this bean's id by ==.
            // The same test sets the colour below.
            tv_name_rcover.setText((nearByRecoverBean != null && nearByRecoverBean.id == bean.id ? "(已选)" : "") + bean.name);
            //回收服务站地址
            tv_address_inner = view.findViewById(R.id.tv_address_inner);
            tv_address_inner.setText(bean.address);

            //字体颜色
            tv_name_rcover.setTextColor(Color.parseColor(nearByRecoverBean != null && nearByRecoverBean.id == bean.id ? "#8CC63F" : "#000000"));

            //选择按钮
            tv_click = view.findViewById(R.id.tv_click);
            tv_click.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The window button makes the same selection as a marker tap. Hiding all
                    // windows and showing markerClick again rebuilds this view, so the prefix and
                    // colour update.
                    nearByRecoverBean = bean;
                    tv_address.setText(nearByRecoverBean.name);

                    for (int i = 0; i < listRecoverMarker.size(); i++) {
                        listRecoverMarker.get(i).hideInfoWindow();
                    }
                    markerClick.showInfoWindow();
                }
            });

            //信息窗口点击事件
            rl_marker_layout = view.findViewById(R.id.rl_marker_layout);
            // A tap anywhere on the window layout does exactly what the button does.
            rl_marker_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    nearByRecoverBean = bean;
                    tv_address.setText(nearByRecoverBean.name);

                    for (int i = 0; i < listRecoverMarker.size(); i++) {
                        listRecoverMarker.get(i).hideInfoWindow();
                    }
                    markerClick.showInfoWindow();
                }
            });

            return view;
        }
    }
}
