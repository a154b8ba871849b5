/*
 * Keeps one number, offsetY, as the scroll position and draws each row at its distance from the
 * middle band, so a row is centred when offsetY is a whole multiple of itemHeight. While a finger
 * drags, onTouchEvent moves offsetY through scrollTo. On release, a Scroller runs either a fling
 * whose end is snapped to a row or a 250 ms scroll to a row. computeScroll then feeds each step
 * back through scrollTo until scrollFinished reports the row. setDataList and setSelectPosition
 * set offsetY and selectIndex directly.
 */
package com.melneren.myyxapp.view.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker of strings. The row in the middle, between the two divider lines, is the
 * selected one. Dragging or flinging scrolls the rows, and the wheel always settles with a row
 * centred; tapping a row above or below the middle scrolls it to the middle.
 * <p>
 * onScrollChanged(index) reports each new middle row while the wheel moves, and
 * onScrollFinished(index) the row it settled on. After setDataList the first row is selected and
 * nothing is reported until the user scrolls.
 */
public class WheelView extends View {

    /**
     * 可见行数，取奇数，中间一行为选中行
     */
    private static final int VISIBLE_COUNT = 5;

    /**
     * The rows are copied into this list, so changing the caller's list later does not change the
     * wheel.
     */
    private final List<String> dataList = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private int itemHeight;
    private float normalTextSize;
    private float selectTextSize;
    private int normalTextColor = Color.parseColor("#999999");
    private int selectTextColor = Color.parseColor("#333333");

    /**
     * Scroll offset in px: 0 puts row 0 in the middle, itemHeight row 1, and so on.
     */
    private int offsetY = 0;
    private int selectIndex = 0;
    private float downY;
    /**
     * Finger position at the previous move; each drag step scrolls by the change from it.
     */
    private float lastY;
    private boolean isDragging = false;
    private OnScrollChangedListener onScrollChangedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Truncated to whole px, for example 44 dp at density 2.75 is 121 px; the examples below
        // use 121.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        selectTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#e5e5e5"));
        // At least 1 px, otherwise one dp, for example 3 px at density 3.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public interface OnScrollChangedListener {
        /**
         * 滚动过程中，中间行变化时回调
         */
        void onScrollChanged(int currentIndex);

        /**
         * 滚动停止后回调最终选中的行
         */
        void onScrollFinished(int currentIndex);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    /**
     * Replaces the rows and selects the first one. A null list empties the wheel.
     */
    public void setDataList(List<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // A running animation would keep writing offsets meant for the old rows from
        // computeScroll, so it is stopped first.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        offsetY = 0;
        selectIndex = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Puts row position in the middle without animation and without reporting it. Out-of-range
     * positions are clamped.
     */
    public void setSelectPosition(int position) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        selectIndex = clampIndex(position);
        // Position 9 with 121 px rows gives offset 1089, so row 9 is drawn in the middle.
        offsetY = selectIndex * itemHeight;
        invalidate();
    }

    public int getSelectPosition() {
        return selectIndex;
    }

    private int clampIndex(int index) {
        if (dataList.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(dataList.size() - 1, index));
    }

    private int maxOffset() {
        // 24 rows of 121 px give 2783; an empty list gives max(0, -121), so 0.
        return Math.max(0, (dataList.size() - 1) * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content: as wide as the longest row plus some room, as tall as the visible rows.
        textPaint.setTextSize(selectTextSize);
        float maxTextWidth = 0;
        for (String text : dataList) {
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(text == null ? "" : text));
        }
        // One row height of room is added to the text width, for example 40 px of text gives 161
        // px before padding.
        int wantWidth = (int) maxTextWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int wantHeight = itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
                resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentTop = getPaddingTop();
        int contentBottom = getHeight() - getPaddingBottom();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = contentTop + (contentBottom - contentTop) / 2f;

        // 选中区域的上下分割线
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f,
                getWidth() - getPaddingRight(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f,
                getWidth() - getPaddingRight(), centerY + itemHeight / 2f, linePaint);

        if (dataList.isEmpty()) {
            return;
        }
        int save = canvas.save();
        // Rows partly past the top or bottom are cut at the content edges instead of drawing into
        // the padding.
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentBottom);
        // Only rows whose centres fall within the content, plus one on each side, are drawn; with
        // centre 302.5 and offset 1089, first is (1089 - 302) / 121 - 1 = 5 and last is (1089 +
        // 302) / 121 + 1 = 12.
        int first = Math.max(0, (offsetY - (int) (centerY - contentTop)) / itemHeight - 1);
        int last = Math.min(dataList.size() - 1, (offsetY + (int) (contentBottom - centerY)) / itemHeight + 1);
        for (int i = first; i <= last; i++) {
            // Row i is i rows below row 0, moved up by offsetY, so the row at offsetY / itemHeight
            // lands on the centre.
            float itemCenterY = centerY + i * itemHeight - offsetY;
            // distance 0 is the middle row, 1 a whole row away
            float distance = Math.min(1f, Math.abs(itemCenterY - centerY) / itemHeight);
            // Size runs from the selected size at the middle to the normal size one row away; half
            // a row away it is 16 sp.
            textPaint.setTextSize(selectTextSize - (selectTextSize - normalTextSize) * distance);
            textPaint.setColor(distance < 0.5f ? selectTextColor : normalTextColor);
            // Rows fade out towards the top and bottom edges.
            float edge = Math.abs(itemCenterY - centerY) / ((contentBottom - contentTop) / 2f);
            // edge is 0 at the middle and 1 at the content edge; in 605 px, a row one row away has
            // edge 0.4 and alpha 183, a row at the edge 76, and rows further out stop at 51.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - edge * 0.7f)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so this puts the middle of the glyphs, not the baseline, on the
            // row centre.
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2f;
            String text = dataList.get(i);
            canvas.drawText(text == null ? "" : text, centerX, baseline, textPaint);
        }
        canvas.restoreToCount(save);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows, the event goes to the default handling instead of being claimed here.
        if (dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event from the down on is fed in, so the speed at the up covers the whole drag.
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // The wheel keeps the gesture, so a surrounding scroll view does not take it.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                lastY = downY;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!isDragging && Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Moving the finger up lowers y and raises offsetY, bringing later rows to the
                    // middle.
                    scrollTo((int) (offsetY + lastY - y));
                }
                // lastY is updated even before dragging starts, so the distance within the slop is
                // never scrolled.
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        // Negated because an upward fling has a negative y velocity but must raise
                        // offsetY.
                        fling(-velocityY);
                    } else {
                        // A slow release snaps to the nearest row, for example offset 1150 gives
                        // 9.5, rounded to 10.
                        smoothScrollToIndex(Math.round(offsetY / (float) itemHeight));
                    }
                } else {
                    // 点击某一行，将该行滚动到中间
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap 121 px below the centre gives step 1 and brings the next row up; a tap
                    // within half a row of the centre gives step 0, so a wheel at rest reports its
                    // current row again as settled.
                    int step = Math.round((event.getY() - centerY) / itemHeight);
                    smoothScrollToIndex(Math.round(offsetY / (float) itemHeight) + step);
                    performClick();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                smoothScrollToIndex(Math.round(offsetY / (float) itemHeight));
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves to the given offset, clamped to the first and last rows, and reports a new middle row.
     */
    private void scrollTo(int newOffset) {
        // Dragging past either end stops at the first or last row; there is no overscroll.
        offsetY = Math.max(0, Math.min(maxOffset(), newOffset));
        // The middle row changes at half a row, for example offset 181 gives 1.5, rounded to row
        // 2.
        int index = clampIndex(Math.round(offsetY / (float) itemHeight));
        if (index != selectIndex) {
            selectIndex = index;
            if (onScrollChangedListener != null) {
                // Reported only on a change, so each row passing the middle is reported once.
                onScrollChangedListener.onScrollChanged(selectIndex);
            }
        }
        invalidate();
    }

    private void fling(int velocityY) {
        scroller.fling(0, offsetY, 0, velocityY, 0, 0, 0, maxOffset());
        // The end point is moved to the nearest row so the fling settles on it.
        int finalIndex = clampIndex(Math.round(scroller.getFinalY() / (float) itemHeight));
        // A predicted stop at 1000 px gives 8.26, rounded to row 8, so the end becomes 968 px.
        scroller.setFinalY(finalIndex * itemHeight);
        invalidate();
    }

    private void smoothScrollToIndex(int index) {
        // Clamped, so a tap above the first row scrolls to row 0.
        int target = clampIndex(index) * itemHeight;
        if (target == offsetY) {
            // No animation would run to finish here, so the settle is reported at once.
            scrollFinished();
            return;
        }
        scroller.startScroll(0, offsetY, 0, target - offsetY, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Going through scrollTo gives the same clamping and middle-row reports as a drag.
            scrollTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                scrollFinished();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void scrollFinished() {
        // Read again from the resting offset before reporting, so the listener gets the row
        // actually centred.
        selectIndex = clampIndex(Math.round(offsetY / (float) itemHeight));
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollFinished(selectIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the tracker of a gesture cut off by detaching.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }
}
