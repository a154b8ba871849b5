// Stand-in for the AMap location library (com.amap.api.location), written for this app.
package com.amap.api.location;

/** One location fix: coordinates, a readable address, and an error code (0 = success). */
public class AMapLocation {
    /**
     * AMap's AMapLocation extends android.location.Location and also gives city, district, adcode
     * and accuracy; this stub holds only these fields.
     */
    private final double latitude;
    private final double longitude;
    private final String address;
    private final int errorCode;
    private final String errorInfo;
    private final long time;

    AMapLocation(double latitude, double longitude, String address, int errorCode, String errorInfo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address == null ? "" : address;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo == null ? "" : errorInfo;
        this.time = System.currentTimeMillis();
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getAddress() { return address; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public long getTime() { return time; }

    @Override
    public String toString() {
        return "AMapLocation{lat=" + latitude + ", lng=" + longitude + ", address=" + address
                + ", errorCode=" + errorCode + ", errorInfo=" + errorInfo + "}";
    }
}
