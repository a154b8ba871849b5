// Stand-in for the marquee library's MarqueeView (com.gongwen.marqueen), written for this app
// from its callers. Built on android.widget.ViewFlipper.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

import java.util.List;

/**
 * Flips through the item views of its {@link MarqueeFactory}, each sliding up in place of the
 * last, every 3 seconds once {@link #startFlipping()} is called. A click on the shown item calls
 * the {@link OnItemClickListener} with that item's view, data and position.
 */
public class MarqueeView extends ViewFlipper {

    private static final int FLIP_INTERVAL_MS = 3000;
    private static final int ANIM_DURATION_MS = 500;

    private MarqueeFactory<? extends View, ?> factory;
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION_MS);
        return anim;
    }

    /** Shows the factory's item views (now, and again whenever its data is set). */
    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        if (this.factory != null && this.factory != factory) {
            this.factory.detachFrom(this);
        }
        this.factory = factory;
        if (factory != null) {
            factory.attachTo(this);
        }
        refreshViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    void detachFactory(MarqueeFactory<? extends View, ?> old) {
        if (factory == old) {
            factory = null;
            refreshViews();
        }
    }

    /** Replaces the children with the factory's current item views. */
    void refreshViews() {
        boolean flipping = isFlipping();
        if (flipping) {
            stopFlipping();
        }
        removeAllViews();
        if (factory != null) {
            List<? extends View> views = factory.getMarqueeViews();
            final List<?> data = factory.getData();
            for (int i = 0; i < views.size(); i++) {
                final View item = views.get(i);
                final int position = i;
                ViewParent parent = item.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(item);
                }
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClickListener(v,
                                    position < data.size() ? data.get(position) : null, position);
                        }
                    }
                });
                addView(item);
            }
        }
        if (flipping) {
            startFlipping();
        }
    }
}
