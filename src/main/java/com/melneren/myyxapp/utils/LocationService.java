/*
 * Process-wide singleton that runs one-shot, high-accuracy location requests and keeps the last
 * successful latitude and longitude in memory. location lazily creates the client on the
 * application context and installs a listener. The listener clears the in-progress flag, stores
 * the coordinates on success, logs errors and stops the client. A new call is ignored while a
 * request started less than 30 seconds ago is still marked in progress. The coordinates stay 0
 * until a fix arrives or setHeaderMeta is called.
 */
package com.melneren.myyxapp.utils;

import android.Manifest;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * 定位：保存最近一次定位到的经纬度，用于请求头(Apputils.getAppHeader)和附近搜索
 */
public class LocationService {
    private static final String TAG = "测试定位";
    public static final String[] PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static LocationService instance;
    private double la;
    private double lo;
    private AMapLocationClient locationClient;
    /*一次定位进行中时不再重复发起，超过30秒仍无结果则允许重新发起*/
    private static final long LOCATING_TIMEOUT = 30 * 1000;
    private boolean isLocating = false;
    private long locateStartTime;

    private LocationService() {
    }

    public static LocationService getInstance() {
        // Creation is locked on the class so that concurrent first calls end up sharing one
        // instance.
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) instance = new LocationService();
            }
        }
        return instance;
    }

    public double getLa() {
        return la;
    }

    public double getLo() {
        return lo;
    }

    public void setHeaderMeta(double la, double lo) {
        this.la = la;
        this.lo = lo;
    }

    /**
     * 单次定位，成功后保存经纬度
     */
    public void location(Context context) {
        // For example, a call 10 s after the last start returns at once, while a call 35 s later
        // starts a new request even if no result came back.
        if (isLocating && System.currentTimeMillis() - locateStartTime < LOCATING_TIMEOUT) return;
        if (locationClient == null) {
            try {
                // The application context is used so the long-lived client does not hold on to an
                // activity.
                locationClient = new AMapLocationClient(context.getApplicationContext());
            } catch (Exception e) {
                LogUtils.logContent(TAG, "定位初始化失败: " + e);
                return;
            }
            locationClient.setLocationListener(location -> {
                // The flag is cleared on every callback, whether the fix succeeded or not, so the
                // next call can start immediately.
                isLocating = false;
                if (location == null) return;
                if (location.getErrorCode() == 0) {
                    setHeaderMeta(location.getLatitude(), location.getLongitude());
                    LogUtils.logContent(TAG, "定位成功, " + location.getAddress());
                } else {
                    LogUtils.logContent(TAG, "定位失败, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                }
                locationClient.stopLocation();
            });
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setOnceLocationLatest(true);
            option.setNeedAddress(false);
            option.setWifiActiveScan(true);
            option.setHttpTimeOut(20000);
            locationClient.setLocationOption(option);
        }
        isLocating = true;
        locateStartTime = System.currentTimeMillis();
        locationClient.startLocation();
    }
}
