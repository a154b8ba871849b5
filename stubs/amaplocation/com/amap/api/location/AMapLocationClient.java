// Stand-in for the AMap location library (com.amap.api.location), written for this app.
// There is no device or location service here, so the fix comes from one setting: the Java
// system property "myyx.location" = "lat,lng[,address]" (default: a point in Hangzhou's 西湖区).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Location client. As with the real SDK, the privacy calls
 * {@link #updatePrivacyShow(Context, boolean, boolean)} and {@link #updatePrivacyAgree(Context, boolean)}
 * must be made (with true) before a client can be built; otherwise the constructor throws.
 * {@link #startLocation()} then reports the configured fix to the listener on the main thread:
 * once for a one-shot option, otherwise every interval until {@link #stopLocation()}.
 */
public class AMapLocationClient {
    /** System property holding "lat,lng[,address]". */
    public static final String LOCATION_PROPERTY = "myyx.location";
    static final String DEFAULT_LOCATION = "30.2741,120.1551,浙江省杭州市西湖区";

    private static volatile boolean privacyContains;
    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean destroyed;
    private AMapLocation lastKnown;
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (!started || destroyed) {
                return;
            }
            AMapLocation loc = readLocation(option.isNeedAddress());
            lastKnown = loc;
            AMapLocationListener l = listener;
            if (option.singleFix()) {
                started = false;
            } else {
                mainHandler.postDelayed(this, option.getInterval());
            }
            if (l != null) {
                l.onLocationChanged(loc);
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        if (!(privacyContains && privacyShown && privacyAgreed)) {
            throw new Exception("Privacy compliance: call AMapLocationClient.updatePrivacyShow(context, true, true)"
                    + " and updatePrivacyAgree(context, true) before creating an AMapLocationClient");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Records whether the privacy policy contains the location terms and whether it was shown. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    /** Records whether the user agreed to the privacy policy. */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option.copy();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Starts locating; the first fix is posted to the main thread right away. */
    public void startLocation() {
        if (destroyed) {
            return;
        }
        mainHandler.removeCallbacks(reportTask);
        started = true;
        mainHandler.post(reportTask);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(reportTask);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    /** Parses the configured location; a malformed value is reported as a failed fix. */
    static AMapLocation readLocation(boolean needAddress) {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            value = DEFAULT_LOCATION;
        }
        String[] parts = value.split(",", 3);
        try {
            if (parts.length < 2) {
                throw new NumberFormatException("expected lat,lng");
            }
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                throw new NumberFormatException("out of range");
            }
            String address = parts.length > 2 && needAddress ? parts[2].trim() : "";
            return new AMapLocation(lat, lng, address, 0, "success");
        } catch (NumberFormatException e) {
            return new AMapLocation(0, 0, "", 10,
                    "location setting " + LOCATION_PROPERTY + "=\"" + value + "\" is not lat,lng[,address]");
        }
    }
}
