// Stand-in for the AMap location library (com.amap.api.location), written for this app.
package com.amap.api.location;

/** Settings for an {@link AMapLocationClient}. Only once/interval/needAddress affect this stand-in. */
public class AMapLocationClientOption {

    /** How a fix is obtained; kept only as a setting here. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean wifiActiveScan = true;
    private long httpTimeOut = 30000;
    private long interval = 2000;
    private boolean onceLocation = false;
    private boolean onceLocationLatest = false;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.locationMode = mode; return this; }
    public AMapLocationMode getLocationMode() { return locationMode; }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }
    public boolean isNeedAddress() { return needAddress; }

    public void setWifiActiveScan(boolean wifiActiveScan) { this.wifiActiveScan = wifiActiveScan; }
    public boolean isWifiActiveScan() { return wifiActiveScan; }

    public AMapLocationClientOption setHttpTimeOut(long millis) { this.httpTimeOut = millis; return this; }
    public long getHttpTimeOut() { return httpTimeOut; }

    /** Milliseconds between fixes in continuous mode; values under 1000 are raised to 1000. */
    public AMapLocationClientOption setInterval(long millis) { this.interval = Math.max(1000, millis); return this; }
    public long getInterval() { return interval; }

    public AMapLocationClientOption setOnceLocation(boolean once) { this.onceLocation = once; return this; }
    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocationLatest(boolean latest) { this.onceLocationLatest = latest; }
    public boolean isOnceLocationLatest() { return onceLocationLatest; }

    /** Single fix when either one-shot flag is set. */
    boolean singleFix() { return onceLocation || onceLocationLatest; }

    AMapLocationClientOption copy() {
        AMapLocationClientOption o = new AMapLocationClientOption();
        o.locationMode = locationMode;
        o.needAddress = needAddress;
        o.wifiActiveScan = wifiActiveScan;
        o.httpTimeOut = httpTimeOut;
        o.interval = interval;
        o.onceLocation = onceLocation;
        o.onceLocationLatest = onceLocationLatest;
        return o;
    }
}
