/*
 * Base for map screens built on the AMap SDK: onCreate registers with AppManager, inflates the
 * subclass layout, wires the optional title and back views, creates the MapView and its AMap at
 * zoom 4 with zoom controls off, then calls initView(savedInstanceState) and click. The MapView
 * lifecycle is forwarded from onResume, onPause, onSaveInstanceState and onDestroy, and a location
 * client assigned by a subclass is stopped in onStop and destroyed in onDestroy. Helper methods
 * add markers built from inflated layouts, build a shop icon view and run an alpha pulse on a
 * marker.
 */
package com.melneren.myyxapp.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.jaeger.library.StatusBarUtil;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.stack.AppManager;
import com.melneren.myyxapp.view.CircleImageView;

/**
 *  描  述：  <p>这个Activity引用了Amap,包含一些常用的方法</p> <br>
 */

public abstract class BaseMapActivity extends AppCompatActivity {

    /*返回按钮*/
    private ImageView img_back;
    /*标题按钮*/
    private TextView tv_title_name;
    /*Marker图片加载的回调*/
    private MarkerPicAnsyLoadCallback markerPicAnsyLoadCallback;

    /*地图显示的View对象*/
    protected MapView mMapView = null;

    /*描述:储存高德的地图*/
    protected AMap aMap;

    /*描述:是否开启定位当前位置成功*/
    protected boolean hasLocationCurrent = false;

    /*描述:开启定位的当前的配置信息*/
    protected AMapLocationClientOption mLocationOption = null;

    /*描述:定位客户端*/
    protected AMapLocationClient mLocationClient = null;


    /**
     * 描述:Activity对应的标题设置
     *
     * @return 返回的是界面的标题
     */
    protected abstract String setTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置黑色状态栏
        StatusBarUtil.setLightMode(this);
        //初始化主界面的信息
        super.onCreate(savedInstanceState);

        // 键盘弹出时平移界面
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        /*将界面加入到当前的栈中*/
        AppManager.getAppManager().addActivity(this);

        // 设置内容视图(对应的布局文件)
        setContentView(getViewId());


        // The back view is optional; its clickCallback closes through finishSelf, the same
        // AppManager path as the back key.
        img_back = (ImageView) findViewById(R.id.img_back);
        if (img_back != null)
            img_back.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    finishSelf();
                }
            });


        // 标题
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        if (tv_title_name != null) tv_title_name.setText(setTitle());

        // 地图操作类对象
        mMapView = (MapView) findViewById(R.id.map);
        // 创建地图管理对象并且设置可以进行保存状态
        mMapView.onCreate(savedInstanceState);

        // 初始化AMap对象
        if (aMap == null) {
            // The layout must hold a MapView with id map, since it is used without a null check;
            // aMap is null on a fresh instance, so this setup runs on every onCreate.
            aMap = mMapView.getMap();
            // Zoom level 4 is only the starting view; initView runs afterwards and can move the
            // camera.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(4));
            aMap.getUiSettings().setLogoBottomMargin(-100);// 隐藏logo
            aMap.getUiSettings().setZoomControlsEnabled(false); // 隐藏缩放条

        }

        // 初始化界面信息
        initView(savedInstanceState);

        // 初始化点击事件监听器
        click();

    }

    /**
     * 描述:key按下事件的处理(back)
     *
     * @param keyCode 描述:消息
     * @param event   描述:事件
     * @return boolean 描述:boolean值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写此方法以当点击返回键的时候做出反应
        // Returning true keeps the default back handling from running as well; closing is left to
        // AppManager.
        if (keyCode == KeyEvent.KEYCODE_BACK // 当点击返回键的时候
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getAppManager().finishActivity(this);  // 删除栈中的存储的Activity数据
            return true; // 返回true表示对退出事件进行自己的处理逻辑实现操作
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 描述:完成自身的销毁
     */
    protected void finishSelf() {
        AppManager.getAppManager().finishActivity(this); // 删除栈中的存储的Activity数据
    }

    /**
     * 描述:跳转Activity
     */
    protected void changeAct(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, cls);
        // A null bundle just starts cls with no extras.
        startActivity(intent);
    }

    /**
     * 描述:设置当前Activity对应的布局文件标识
     *
     * @return int 返回layout布局文件的R.layout.id
     */
    protected abstract int getViewId();


    /**
     * 描述:初始化界面中控件的内容
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 描述:点击事件监听器
     */
    protected abstract void click();

    protected void showToast(String content) {
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }


    /**
     * 描述:<p>定义图片加载的接口回调</p>
     */
    public interface MarkerPicAnsyLoadCallback {
        public void returnMarker(Marker marker);
    }

    // 变化显示的操作对象
    protected AlphaAnimation alphaStart; // 透明度变化参数信息
    protected AlphaAnimation alphaEnd; // 透明度变化参数信息

    /**
     * 描述:给Marker添加透明度渐变动画
     */
    protected void startMarkerAnim(final Marker marker) {
        try {
            // Both animations are built once on first use and then shared by every marker this
            // activity pulses.
            if (alphaStart == null && alphaEnd == null) {
                // alphaStart fades from full to 0.2 opacity over 1500 ms; the listener below then
                // plays alphaEnd back to full, 3000 ms for the whole pulse.
                alphaStart = new AlphaAnimation(1f, 0.2f);
                alphaStart.setDuration(1500);// 设置动画时间
                alphaEnd = new AlphaAnimation(0.2f, 1f);
                alphaEnd.setDuration(1500);// 设置动画时间
            }
            marker.setAnimation(alphaStart);// 设置动画
            marker.startAnimation();

            marker.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    // The check keeps the second animation from starting on a marker of a screen
                    // that is closing or already destroyed.
                    if (!isDestroyed() && !isFinishing()) {
                        marker.setAnimation(alphaEnd);// 设置动画
                        marker.startAnimation();
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * 描述:设置地图上当前的位置Marker
     *
     * @param latitude  参数1:纬度
     * @param longitude 参数2 :经度
     */
    @SuppressLint("InflateParams")
    protected Marker addMarker(double latitude, double longitude) {
        // The layout is inflated with no parent because fromView renders it into a bitmap icon;
        // the view is never attached to the screen.
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_village_marker, null, false);

        MarkerOptions options = new MarkerOptions();
        // Anchor (0.5, 0.5) centres the icon on the coordinate, unlike addExchangeShopMarker,
        // which pins the icon's bottom centre to it.
        options.icon(BitmapDescriptorFactory
                .fromView(view)).position(
                new LatLng(latitude, longitude)).title("标题").snippet("消息").anchor(
                0.5f, 0.5f);

        // 添加地图
        Marker marker = aMap.addMarker(options);

        // z-index 3 draws this marker above overlays with a lower z-index.
        marker.setZIndex(3);
        return marker;

    }

    /**
     * 描述:添加回收门店的Marker信息
     *
     * @param latitude  参数1;中心位置的纬度
     * @param longitude 参数2:中心位置的经度
     */
    @SuppressLint("InflateParams")
    protected Marker addRecoverShopMarker(double latitude, double longitude) {

        /*创建布局对象*/
        View view = LayoutInflater.from(this).inflate(R.layout.layout_recover_shop_marker, null, false);
        /*设置对应公共操作的对象*/
        MarkerOptions options = new MarkerOptions();
        /*设置加载的信息*/
        options.icon(BitmapDescriptorFactory.fromView(view))
                .position(new LatLng(latitude, longitude))
                .title("标题")
                .snippet("消息")
                .anchor(0.5f, 0.5f);
        // 添加地图
        Marker marker = aMap.addMarker(options);
        // 设置层级
        marker.setZIndex(3);
        // Built the same way as addMarker but with the recover shop layout; the returned marker is
        // the handle for later changes such as startMarkerAnim.
        return marker;
    }


    /**
     * 描述:置换门店的Marker信息
     *
     * @param latitude  参数1:纬度的字符串格式
     * @param longitude 参数2:经度的字符串格式
     * @param name      参数3:名称
     * @param mark_id   参数4:对应的Marker的ID
     */
    @SuppressLint("InflateParams")
    protected void addExchangeShopMarker(String latitude, String longitude, String name, String mark_id, final MarkerPicAnsyLoadCallback callback) {
        /*创建布局对象*/
        View view = LayoutInflater.from(this).inflate(R.layout.layout_recover_shop_marker, null, false);
        /*设置对应公共操作的对象*/
        MarkerOptions options = new MarkerOptions();
        /*设置加载的信息*/
        options.icon(BitmapDescriptorFactory.fromView(view)).
                position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                .title("标题").snippet("标题").setFlat(true)
                .anchor(0.5f, 1f);
        // 添加地图
        Marker marker = aMap.addMarker(options);
        // 设置层级
        marker.setZIndex(3);

        // Coordinates arrive as strings and go through Double.parseDouble, so a null or
        // non-numeric value throws before any marker is added; the marker is handed to the
        // callback rather than returned, so with a null callback it is not passed on.
        if (callback != null) callback.returnMarker(marker);

    }

    /**
     * 描述:获取Marker的图片
     *
     * @param drawable   参数1;图片
     * @param isSelected 参数2:是否被选中
     */

    public View getMarIconView(Drawable drawable, boolean isSelected) {
        // Each call inflates a fresh layout, so views from earlier calls are neither reused nor
        // changed.
        View marIconView = LayoutInflater.from(this).inflate(R.layout.layout_exchange_shop_marker, null, false);
        CircleImageView shopIconImg = (CircleImageView) marIconView.findViewById(R.id.img_exchange_shop);
        // A null drawable keeps whatever image the layout already gives the CircleImageView.
        if (drawable != null) {
            shopIconImg.setImageDrawable(drawable);
        }
        // Only the border colour differs between the selected and unselected state.
        if (isSelected) {
            shopIconImg.setBorderColor(Color.parseColor("#8cc63f"));
        } else {
            shopIconImg.setBorderColor(Color.parseColor("#ffffff"));
        }
        return shopIconImg;
    }

    @Override
    protected void onDestroy() {
        // mLocationClient is never assigned in this class; the null checks here and in onStop make
        // this cleanup apply only when a subclass has created a client.
        super.onDestroy();
        if (mMapView != null) mMapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the host's resume, pause, save and destroy calls forwarded to keep its
        // rendering and state in step with the activity.
        if (mMapView != null) mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) mMapView.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mLocationClient) {
            // Location updates stop once the screen is no longer visible; nothing in this class
            // restarts them, so a subclass that wants updates after returning must start the
            // client again itself.
            mLocationClient.stopLocation();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView write its state into the same Bundle that is later passed to
        // mMapView.onCreate on recreation.
        if (mMapView != null) mMapView.onSaveInstanceState(outState);
    }


}
