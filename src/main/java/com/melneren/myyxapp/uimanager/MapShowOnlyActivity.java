/*
 * Shows one point on the map with a marker and lets the user route there in an installed external
 * map app, with no contact actions. startAct puts the title and coordinates into the intent.
 * setTitle and initView read them into fields, and the location button's handler turns those
 * fields into a routing URI. hasGd and hasBd are checked once in initView and decide whether the
 * app picker opens.
 */
package com.melneren.myyxapp.uimanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseMapActivity;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.view.pop.AddressLocationPop;

/**
 * 单纯的显示地图位置
 */
public class MapShowOnlyActivity extends BaseMapActivity {

    private ImageView img_location;
    /**
     * Package names passed to Apputils.isAppAvilible; their results are also handed to the picker.
     */
    private String GAODE_NAME = "com.autonavi.minimap";
    private String BAIDU_NAME = "com.baidu.BaiduMap";
    private boolean hasGd = false;
    private boolean hasBd = false;


    public static final String TITLE = "title";
    public static final String LA = "LA";
    public static final String LO = "LO";
    private double la;
    private double lo;
    private String title;

    @Override
    protected int getViewId() {
        return R.layout.activity_map_show_only;
    }

    @Override
    protected String setTitle() {
        // Assumes the intent has extras, which startAct always sets; the stored title becomes the
        // dname or name in the routing URIs.
        title = getIntent().getExtras().getString(TITLE);
        return title ;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_location = findViewById(R.id.img_location);
        // Missing coordinates default to 0, placing the camera and marker at latitude 0, longitude
        // 0.
        la = getIntent().getDoubleExtra(LA, 0);
        lo = getIntent().getDoubleExtra(LO, 0);
        // Camera and marker both use the same la and lo, so the marker is centered at zoom 17.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(la, lo), 17));
        hasGd = Apputils.isAppAvilible(this, GAODE_NAME);
        hasBd = Apputils.isAppAvilible(this, BAIDU_NAME);
        View markerView = LayoutInflater.from(this).inflate(R.layout.layout_map_gif, null, false);
        aMap.addMarker(new MarkerOptions().position(new LatLng(la, lo))
                .period(1)
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .draggable( false)
        );
    }

    @Override
    protected void click() {
        img_location.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // A toast is shown only when neither package is installed; otherwise the picker
                // opens.
                if (!hasGd && !hasBd) {
                    Toast.makeText(MapShowOnlyActivity.this, "请先下载高德或者百度地图,以便导航", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLocationSelectPop();
            }
        });
    }

    /**
     * Keys written here must match the reads in setTitle and initView.
     */
    public static void startAct(Activity activity,String title,double la, double lo) {
        Intent intent = new Intent();
        intent.setClass(activity, MapShowOnlyActivity.class);
        intent.putExtra(LA, la);
        intent.putExtra(LO, lo);
        intent.putExtra(TITLE, title);
        activity.startActivity(intent);
    }

    private void showLocationSelectPop(){
        new AddressLocationPop(this).showPop(new AddressLocationPop.ClickCallback() {
                                                 @Override
                                                 public void location(int type) {
                                                     if (type==1){
                                                         //高德
                                                         Uri uri =Uri.parse("amapuri://route/plan/?dlat="+la+"&dlon="+lo+"&dname="+Uri.encode(title)+"&dev=0&t=0");
                                                         // ACTION_VIEW on the custom scheme opens the route
                                                         // in the app that handles that scheme.
                                                         Intent it = new Intent(Intent.ACTION_VIEW,uri);
                                                         startActivity(it);
                                                     }else {
                                                         //百度
                                                         Uri uri =Uri.parse("baidumap://map/direction?destination=latlng:"+la+","+lo+"|name:"+Uri.encode(title)+"&mode=driving");
                                                         Intent it = new Intent(Intent.ACTION_VIEW,uri);
                                                         startActivity(it);
                                                     }
                                                 }
                                             },hasGd,hasBd);
    }
}
