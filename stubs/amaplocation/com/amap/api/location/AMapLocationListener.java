// Stand-in for the AMap location library (com.amap.api.location), written for this app.
package com.amap.api.location;

/** Receives the fixes reported by an {@link AMapLocationClient}. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
