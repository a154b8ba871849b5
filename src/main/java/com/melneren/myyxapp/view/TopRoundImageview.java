/*
 * Same layer-and-mask drawing as RoundImageView, but the mask uses a per-corner radius array, so
 * only the top edge is curved. A view that is not yet sized draws without masking.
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
 * ImageView with only its two top corners rounded (8dp), for a picture that sits on top of a card
 * whose bottom part is text.
 */
public class TopRoundImageview extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF rect = new RectF();
    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left; indices 4 to 7 keep Java's default 0, which gives square bottom
     * corners.
     */
    private final float[] radii = new float[8];

    public TopRoundImageview(Context context) {
        this(context, null);
    }

    public TopRoundImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        float round = DensityUtil.dip2px(context, 8);
        // 左上、右上为圆角，右下、左下为直角
        radii[0] = round;
        radii[1] = round;
        radii[2] = round;
        radii[3] = round;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        // Saving a layer sized to the view keeps the erase off the parent's pixels, and
        // restoreToCount composites the trimmed result back.
        int layer = canvas.saveLayer(rect, null);
        super.onDraw(canvas);
        maskPath.reset();
        maskPath.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(layer);
    }
}
