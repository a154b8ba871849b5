/*
 * Pull-to-refresh container that gives up a gesture to its children once the finger has moved far
 * enough sideways, so horizontal swipes inside it are not taken as a refresh pull.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // Distance is measured from the down point, not from the last move; e.g. with a 24
                // px slop, more than 84 px sideways returns false and the gesture stays with the
                // child.
                if (xDiff > mTouchSlop + 60) {
                    return false;//横滑
                }

        }
        return super.onInterceptTouchEvent(event);
    }
}
