package com.melneren.myyxapp.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melneren.myyxapp.utils.DensityUtil;

/**
 * On/off switch: a rounded track, green (#8cc63f) when checked and grey when not, with a white
 * round thumb that slides to the right when checked.
 * <p>
 * A click toggles the state before the OnClickListener runs, so a click listener already reads
 * the new isChecked(). The OnCheckedChangeListener fires only when the state really changes,
 * whether by a click or by setChecked, so setting the same state again does nothing.
 */
public class SwitchButton extends View {

    private static final int COLOR_CHECKED = Color.parseColor("#8cc63f");
    private static final int COLOR_UNCHECKED = Color.parseColor("#dddddd");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private boolean isChecked = false;
    /**
     * Thumb position: 0 is the left (off) end and 1 the right (on) end.
     */
    private float fraction = 0f;
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        animateThumb();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    @Override
    public boolean performClick() {
        // 先切换状态，再回调点击事件
        setChecked(!isChecked);
        return super.performClick();
    }

    private void animateThumb() {
        if (animator != null) {
            animator.cancel();
        }
        float target = isChecked ? 1f : 0f;
        // Before the first layout there is nothing to animate, so the thumb jumps straight there.
        if (!isLaidOut()) {
            fraction = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives a 46dp x 26dp switch.
        int width = resolveSize(DensityUtil.dip2px(getContext(), 46), widthMeasureSpec);
        int height = resolveSize(DensityUtil.dip2px(getContext(), 26), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;

        // 轨道：颜色随滑块位置由灰变绿
        paint.setColor((int) argbEvaluator.evaluate(fraction, COLOR_UNCHECKED, COLOR_CHECKED));
        if (!isEnabled()) {
            paint.setAlpha(128);
        }
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 滑块
        float margin = DensityUtil.dip2px(getContext(), 2);
        float thumbRadius = radius - margin;
        float startX = left + radius;
        float endX = left + width - radius;
        float cx = startX + (endX - startX) * fraction;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2f, thumbRadius, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A cancelled slide would leave the thumb half way, so it is put at its end.
        fraction = isChecked ? 1f : 0f;
        super.onDetachedFromWindow();
    }
}
