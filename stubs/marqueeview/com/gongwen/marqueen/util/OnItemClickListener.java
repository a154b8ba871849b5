// Stand-in for the marquee library's click listener (com.gongwen.marqueen.util), written for this
// app from its callers.
package com.gongwen.marqueen.util;

import android.view.View;

/** Told when the item a MarqueeView shows is clicked: its view, its data and its position. */
public interface OnItemClickListener {
    void onItemClickListener(View mView, Object mData, int mPosition);
}
