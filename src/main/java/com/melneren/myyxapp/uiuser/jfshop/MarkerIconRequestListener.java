/*
 * Glide listener that updates a map marker's icon when its image request ends. On success it
 * builds the view from the loaded drawable, and on failure from null, through the activity's
 * getMarIconView. Both cases pass the selection flag given at construction. Each callback skips
 * the update when the activity is destroyed or finishing, and returns false so Glide still handles
 * the target as usual.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class MarkerIconRequestListener implements RequestListener<Drawable> {
    /**
     * Passed unchanged to getMarIconView for both outcomes.
     */
    final boolean selectMarker;
    final Marker marker;
    final JfExchangeAddressSelectActivity activity;
    MarkerIconRequestListener(JfExchangeAddressSelectActivity activity, boolean selectMarker, Marker marker) {
        this.activity = activity;
        this.selectMarker = selectMarker;
        this.marker = marker;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The view is built from the activity, so nothing is done once it is destroyed or
        // finishing.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            View view = activity.getMarIconView(null, selectMarker);
            marker.setIcon(BitmapDescriptorFactory.fromView(view));
        }
        // Returning false lets Glide go on with its normal failure handling of the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Same guard as on failure, here before the loaded drawable is turned into the marker's
        // icon.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            View view = activity.getMarIconView(resource, selectMarker);
            marker.setIcon(BitmapDescriptorFactory.fromView(view));
        }
        return false;
    }
}
