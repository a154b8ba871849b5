package com.melneren.myyxapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melneren.myyxapp.utils.DensityUtil;

/**
 * FrameLayout that draws a white rounded card with a soft grey shadow behind its children. The
 * shadow needs room, so the constructor adds the shadow size to each side of the padding the
 * layout gives.
 */
public class ShadowContainer extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shadowSize;
    private int corner;

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowSize = DensityUtil.dip2px(context, 6);
        corner = DensityUtil.dip2px(context, 8);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.FILL);
        // 阴影向下偏移1dp，颜色为10%透明度的黑色
        shadowPaint.setShadowLayer(shadowSize, 0, DensityUtil.dip2px(context, 1), 0x1A000000);
        // setShadowLayer on shapes is drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        setPadding(getPaddingLeft() + shadowSize, getPaddingTop() + shadowSize,
                getPaddingRight() + shadowSize, getPaddingBottom() + shadowSize);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The card is drawn before the children, inset by the shadow size so the blur fits.
        rect.set(shadowSize, shadowSize, getWidth() - shadowSize, getHeight() - shadowSize);
        if (rect.width() > 0 && rect.height() > 0) {
            canvas.drawRoundRect(rect, corner, corner, shadowPaint);
        }
        super.dispatchDraw(canvas);
    }
}
