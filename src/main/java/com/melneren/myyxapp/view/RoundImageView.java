/*
 * Draws the image into an offscreen layer, then erases every pixel outside a rounded rectangle
 * that covers the view, so the corners become transparent. A non-positive radius or a view not yet
 * sized skips the layer and draws as a plain ImageView.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melneren.myyxapp.utils.DensityUtil;

/**
 * ImageView with all four corners rounded. The radius is in px, 8dp until setRoundPx is called.
 */
public class RoundImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF rect = new RectF();
    private int roundPx;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundPx = DensityUtil.dip2px(context, 8);
        // DST_OUT keeps the destination only where the mask paints nothing, so the inverse-filled
        // path removes the area outside the rounded rectangle.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * 设置圆角大小，单位px
     */
    public void setRoundPx(int roundPx) {
        this.roundPx = roundPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundPx <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        // The layer confines the DST_OUT erase to the image's own pixels; without it the mask
        // would also clear whatever the parent drew beneath the view.
        int layer = canvas.saveLayer(rect, null);
        super.onDraw(canvas);
        // Everything outside the rounded rectangle is erased from the layer.
        maskPath.reset();
        maskPath.addRoundRect(rect, roundPx, roundPx, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(layer);
    }
}
