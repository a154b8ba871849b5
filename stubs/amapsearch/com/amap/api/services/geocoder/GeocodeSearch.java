// Stand-in for the AMap search library (com.amap.api.services), written for this app.
// Reverse geocoding answers the nearest place of a small place list (see StandInPlaceList).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaceList;

/** Geocoding service. {@link #getFromLocationAsyn} reports on the main thread with code 1000. */
public class GeocodeSearch {
    /** Coordinate type of AMap (GCJ-02) points. */
    public static final String AMAP = "autonavi";
    /** Coordinate type of raw GPS (WGS-84) points. */
    public static final String GPS = "gps";

    /** Receives geocode results. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Reverse geocodes now, on the calling thread. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException("query point is null", AMapException.CODE_AMAP_INVALID_PARAMS);
        }
        LatLonPoint p = query.getPoint();
        StandInPlaceList.Place place = StandInPlaceList.nearest(p.getLatitude(), p.getLongitude());
        RegeocodeAddress a = new RegeocodeAddress();
        if (place != null) {
            a.setFormatAddress(place.address + place.name);
            a.setProvince(place.province);
            a.setCity(place.city);
            a.setCityCode(place.cityCode);
            a.setDistrict(place.district);
            a.setAdCode(place.adCode);
        }
        return a;
    }

    /** Reverse geocodes and reports to the listener on the main thread. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result;
                int code;
                try {
                    result = new RegeocodeResult(query, getFromLocation(query));
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (AMapException e) {
                    result = null;
                    code = e.getErrorCode();
                }
                OnGeocodeSearchListener target = listener != null ? listener : l;
                if (target != null) {
                    target.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
