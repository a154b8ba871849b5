/*
 * Adjusts how an AppBarLayout responds to flings from a nested scrolling child. onNestedPreScroll
 * records whether the latest drag had a positive dy, and onNestedFling forces the fling velocity's
 * sign to match that direction. For a negative-velocity fling on a RecyclerView, the fling is
 * marked consumed when the first visible item's adapter position is above 3. The result is then
 * passed to the base behavior.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * 判断第一个可见item的position的临界值
     */
    private final static int TOP_CHILD_FLING_THRESHOLD = 3;

    /**
     * Set on each pre-scroll and true when dy was positive. It defaults to false before any scroll
     * happens.
     */
    private boolean isPositive;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * fling事件会进入到这个方法,只要返回true就会消耗掉fling的事件
     */
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float vX, float vY, boolean consumed) {
        //根据vY的正负判断 fling事件的方向  当用分v值y>0时是由下往上，反之
        //列表平移的方向跟view平移方向相反

        if((vY>0&&!isPositive)||(vY<0&&isPositive)){
            // For example, if the last dy was +10 but vY is -500, vY becomes +500.
            vY=vY*-1;
        }

        if (target instanceof RecyclerView && vY < 0) {
            //当列表的第一项的position大于临界值时则不需要处理，因为此时代表用户更多想要列表慢慢的滑上来
            RecyclerView recyclerView = (RecyclerView) target;
            View firstChild = recyclerView.getChildAt(0);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Replaces the consumed value passed in by the caller. For example, a first visible
            // position of 5 gives true, and a position of 2 gives false.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, vX, vY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed);
        isPositive=dy>0?true:false;
    }
}
