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
 * ImageView drawn clipped to the largest circle that fits its bounds. A ring is drawn on top only
 * after setBorderColor has been called.
 */
public class CircleImageView extends AppCompatImageView {

    // 圆外区域用DST_OUT擦除，边缘带抗锯齿
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF layerRect = new RectF();
    private boolean hasBorder = false;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The inverse fill covers everything outside the circle, which is the part erased.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
    }

    /**
     * 设置边框颜色，例如地图标记选中时为绿色，未选中时为白色
     */
    public void setBorderColor(int color) {
        hasBorder = true;
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;

        layerRect.set(0, 0, width, height);
        int layer = canvas.saveLayer(layerRect, null);
        super.onDraw(canvas);
        maskPath.reset();
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(layer);

        if (hasBorder) {
            // The stroke is centred on its path, so the ring is pulled in by half its width to
            // stay inside the view.
            float half = borderPaint.getStrokeWidth() / 2f;
            canvas.drawCircle(cx, cy, radius - half, borderPaint);
        }
    }
}
