/*
 * Shows one point on the map with a marker and offers two actions: routing there in an installed
 * external map app, and calling or chatting with the user passed in. startAct packs the title,
 * coordinates and user fields into the intent. setTitle and initView copy them into fields, and
 * the click handlers later reuse those fields. hasGd and hasBd are set once in initView, so a map
 * app installed while the page is open is not seen until it is reopened.
 */
package com.melneren.myyxapp.uimanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.melneren.myyxapp.view.pop.ShowLineTypeDialog;

/**
 * 带操作的
 */
public class MapShowCanLineActivity extends BaseMapActivity {

    private ShowLineTypeDialog showLineTypePop;
    /**
     * Package names checked with Apputils.isAppAvilible; the two results decide whether routing is
     * offered at all.
     */
    private String GAODE_NAME = "com.autonavi.minimap";
    private String BAIDU_NAME = "com.baidu.BaiduMap";
    private boolean hasGd = false;
    private boolean hasBd = false;
    private TextView tv_line;
    private double la;
    private double lo;
    private String title;
    private String userMobile,userId,userName;

    public static final String TITLE = "title";
    public static final String LA = "LA";
    public static final String LO = "LO";
    public static final String USERMOBILE = "userMobile";
    public static final String USERID = "userId";
    public static final String USERNAME = "userName";




    private ImageView img_location;


    @Override
    protected int getViewId() {
        return R.layout.activity_map_show;
    }

    @Override
    protected String setTitle() {
        // Assumes the intent carries extras, which startAct always adds; title is kept because the
        // routing URIs use it as the destination name.
        title = getIntent().getExtras().getString(TITLE);
        userMobile = getIntent().getExtras().getString(USERMOBILE);
        userId = getIntent().getExtras().getString(USERID);
        userName = getIntent().getExtras().getString(USERNAME);
        return title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_location = findViewById(R.id.img_location);
        tv_line = findViewById(R.id.tv_line);
        // Missing coordinates fall back to 0, so the camera and marker land on latitude 0,
        // longitude 0.
        la = getIntent().getDoubleExtra(LA, 0);
        lo = getIntent().getDoubleExtra(LO, 0);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(la, lo), 17));
        hasGd = Apputils.isAppAvilible(this, GAODE_NAME);
        hasBd = Apputils.isAppAvilible(this, BAIDU_NAME);
        View markerView = LayoutInflater.from(this).inflate(R.layout.layout_map_gif, null, false);
        // The marker icon is built from the layout_map_gif view, and draggable(false) keeps it on
        // the passed point.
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
                // The picker is skipped only when neither package is installed; one installed app
                // is enough to open it.
                if (!hasGd && !hasBd) {
                    Toast.makeText(MapShowCanLineActivity.this, "请先下载高德或者百度地图,以便导航", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLocationSelectPop();
            }
        });
        tv_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                showLineType();
            }
        });
    }

    /**
     * Each argument goes under its key constant, and those keys must match the reads in setTitle
     * and initView.
     */
    public static void startAct(Activity activity,String title, double la, double lo,String userMobile,String userId,String userName) {
        Intent intent = new Intent();
        intent.setClass(activity, MapShowCanLineActivity.class);
        intent.putExtra(LA, la);
        intent.putExtra(LO, lo);
        intent.putExtra(TITLE, title);
        intent.putExtra(USERMOBILE,userMobile);
        intent.putExtra(USERID,userId);
        intent.putExtra(USERNAME,userName);
        activity.startActivity(intent);
    }

    private void showLocationSelectPop(){
        new AddressLocationPop(this).showPop(new AddressLocationPop.ClickCallback() {
            @Override
            public void location(int type) {
                if (type==1){
                    //高德
                    Uri uri =Uri.parse("amapuri://route/plan/?dlat="+la+"&dlon="+lo+"&dname="+Uri.encode(title)+"&dev=0&t=0");
                    // ACTION_VIEW with the custom scheme lets the app registered for that scheme
                    // open the route.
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

    private void showLineType(){
       // A new dialog is built on every tap, so the field holds only the latest one.
       showLineTypePop = new ShowLineTypeDialog();
        showLineTypePop.showPop(new ShowLineTypeDialog.ClickCallback() {
            @Override
            public void phone() {
                // userMobile and userId come from setTitle and are null if the caller passed null.
                Apputils.callPhone(MapShowCanLineActivity.this,userMobile);
            }
            @Override
            public void chat() {
                Apputils.startChat(userId);
            }
        });
        showLineTypePop.show(getSupportFragmentManager(), "phone");
    }

}
