// Stand-in for the marquee library's MarqueeFactory (com.gongwen.marqueen), written for this app
// from its callers.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes one item view per data element for a {@link MarqueeView}. Subclasses build a view from
 * one element; {@link #setData(List)} builds them all and refreshes the MarqueeView this factory
 * is set on.
 *
 * @param <T> the item view type
 * @param <E> the data type
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected final Context mContext;
    private final List<E> data = new ArrayList<>();
    private final List<T> views = new ArrayList<>();
    private MarqueeView marqueeView;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    /** Builds the view that shows one element. */
    protected abstract T generateMarqueeItemView(E data);

    /** Replaces the data, builds a view for each element and refreshes the attached view. */
    public void setData(List<E> datas) {
        data.clear();
        views.clear();
        if (datas != null) {
            for (E e : datas) {
                data.add(e);
                views.add(generateMarqueeItemView(e));
            }
        }
        if (marqueeView != null) {
            marqueeView.refreshViews();
        }
    }

    public List<E> getData() {
        return Collections.unmodifiableList(data);
    }

    public List<T> getMarqueeViews() {
        return Collections.unmodifiableList(views);
    }

    void attachTo(MarqueeView view) {
        if (marqueeView != null && marqueeView != view) {
            marqueeView.detachFactory(this);
        }
        marqueeView = view;
    }

    void detachFrom(MarqueeView view) {
        if (marqueeView == view) {
            marqueeView = null;
        }
    }
}
