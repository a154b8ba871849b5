package com.melneren.myyxapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that measures all of its rows, for use inside a ScrollView. The outer ScrollView
 * does the scrolling, so nested scrolling is switched off.
 */
public class ScrollviewInnerRecy extends RecyclerView {

    public ScrollviewInnerRecy(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public ScrollviewInnerRecy(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Same trick as MyGridView: AT_MOST with the largest size a MeasureSpec can hold makes the
        // layout manager lay out every row, so the list takes its full content height.
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
