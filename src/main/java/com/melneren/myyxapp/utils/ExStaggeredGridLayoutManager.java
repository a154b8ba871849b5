/*
 * Staggered grid layout manager that behaves like the standard one, except that an
 * IndexOutOfBoundsException thrown while laying out children is logged and swallowed.
 */
package com.melneren.myyxapp.utils;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流布局管理器：刷新数据时RecyclerView偶发的下标越界异常在这里捕获，不让应用崩溃
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only this call is guarded, so exceptions from the layout manager's other methods
            // still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("ExStaggeredGridLayout", "onLayoutChildren: " + e.getMessage());
        }
    }
}
