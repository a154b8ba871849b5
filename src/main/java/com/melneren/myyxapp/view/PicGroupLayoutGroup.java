/*
 * Flow layout that places children left to right and starts a new row when the next child would
 * pass the width minus padding. onMeasure works out each child's rectangle and stores it as a
 * Location in the child's tag, and onLayout reads those tags back. Child tags therefore belong to
 * this group, and measuring must come before layout. Spacing comes from the TagsLayoutShop
 * attributes, and setNeedLineRightNeedSpace can drop the trailing horizontal gap from every
 * lineMax-th child.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melneren.myyxapp.R;

public class PicGroupLayoutGroup extends ViewGroup {

    private int childHorizontalSpace;
    private int childVerticalSpace;
    private boolean needLineRightNeedSpace = true;
    private int lineMax = 0;

    public PicGroupLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads attribute index 0 as the horizontal gap and index 1 as the vertical gap; an absent
        // attribute gives 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagsLayoutShop);
        if (ta != null) {
            childHorizontalSpace = ta.getDimensionPixelSize(0, 0);
            childVerticalSpace = ta.getDimensionPixelSize(1, 0);
            ta.recycle();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params carry no margins, so margins count only for children given
        // MarginLayoutParams.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * With false, line must be positive, because onMeasure uses it as a modulus. The count follows
     * child indices across the whole group, not the rows actually formed by wrapping.
     */
    public void setNeedLineRightNeedSpace(boolean needLineRightNeedSpace, int line) {
        this.needLineRightNeedSpace = needLineRightNeedSpace;
        lineMax = line;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // ViewGroup的宽高
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 子View数量
        int childCount = getChildCount();
        // 记录当前行的宽度
        int width = 0;
        // 记录每一行的高度
        int lineHeight = 0;
        // 记录最宽一行的宽度
        int maxWidth = 0;

        // 记录ViewGroup的高度
        int height = 0;
        // 左内边距
        int paddingLeft = getPaddingLeft();
        // 右内边距
        int paddingRight = getPaddingRight();
        // 上内边距
        int paddingTop = getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            // 子View
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            // 测量子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // A child's footprint includes the trailing gaps. The stored rectangle subtracts them
            // again, so the gaps fall between neighbours and not inside a child.
            int childHeight = child.getMeasuredHeight() + childVerticalSpace;

            // 不需要行尾间距时，每行最后一个子View不加横向间距
            boolean lastInLine = !needLineRightNeedSpace
                    && i != 0
                    && (i+1) % lineMax == 0;

            // 子View的宽高，margin间隔
            int childWidth = child.getMeasuredWidth() + childHorizontalSpace;
            if (lastInLine) {
                childWidth = child.getMeasuredWidth();
            }

            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params != null && params instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
                childWidth += marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                childHeight += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            }

            // 如果宽度大于ViewGroup宽度需要换行
            if ((width + childWidth) > sizeWidth - paddingLeft - paddingRight) {
                // 记录最宽一行的宽度
                maxWidth = Math.max(maxWidth, width);
                // 记录LayoutView的高度，累加
                height += lineHeight;
                // On wrap, the finished row's widest width and height are banked and the child
                // starts at the left padding. Example: width 300, no padding, 10px gaps and 90px
                // children make footprints of 100; three fill 300 exactly, the fourth would reach
                // 400 and wraps, and the first child spans 0 to 90.
                Location location = new Location(paddingLeft, height + paddingTop,
                        childWidth + paddingLeft - (lastInLine ? 0 : childHorizontalSpace),
                        height + childHeight + paddingTop - childVerticalSpace);
                // 將child的位置信息保存起來方便onLayout方法使用
                child.setTag(location);

                // 新的一行从该子View开始
                width = childWidth;
                lineHeight = childHeight;
            } else {
                // 设置view的位置
                Location location = new Location(width + paddingLeft,
                        height + paddingTop,
                        width + childWidth + paddingLeft - (lastInLine ? 0 : childHorizontalSpace),
                        height + childHeight + paddingTop - childVerticalSpace);
                child.setTag(location);

                // 累加当前行的宽度
                width += childWidth;
                // 记录每行最大的行高
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }

        // The last row's height is added here, because rows are banked only on wrap. The result is
        // the widest row plus padding and the summed row heights plus padding, and an EXACTLY spec
        // overrides either one.
        width = Math.max(maxWidth, width) + getPaddingLeft() + getPaddingRight();
        height = height + lineHeight + getPaddingTop() + getPaddingBottom();

        width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width;
        height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height;

        setMeasuredDimension(width, height);
    }

    // 设置子View的位置
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places each visible child at the rectangle stored during onMeasure, so no position is
        // recomputed here.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            //view gone掉的时候不参与位置计算
            if (child.getVisibility() == View.GONE)
                continue;

            Location location = (Location) child.getTag();

            // A visible child without a Location ends the loop, so it and every later child are
            // left unplaced this pass.
            if (location == null)
                return;

            int cl = location.left;
            int ct = location.top;
            int cr = location.right;
            int cb = location.bottom;
            child.layout(cl, ct, cr, cb);
        }
    }

    // 记录子View的位置
    public class Location {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Location(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }


    /**
     * Drops every child and requests a redraw; the group measures to its padding alone afterwards.
     */
    public void clearAllView(){
        removeAllViews();
        invalidate();
    }
}
