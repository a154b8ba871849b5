/*
 * Item decoration that gives every RecyclerView item the same px offsets on all four sides,
 * whatever its position.
 */
package com.melneren.myyxapp.utils.rv;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView条目间距，单位px，每个条目四周都留出相同的间距
 */
public class RvItemHeight extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public RvItemHeight(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Offsets of neighbours add up: with top and bottom of 10, two rows are 20px apart, but
        // the first and last rows sit 10px from the list edges.
        outRect.set(left, top, right, bottom);
    }
}
