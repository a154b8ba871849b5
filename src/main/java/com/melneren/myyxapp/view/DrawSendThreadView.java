/*
 * Draws a white filled shape: a flat top edge with a rounded bump rising at the horizontal center,
 * filled down toward the bottom. The width comes from the screen width and the height is fixed at
 * 112dp. Both are read once in the constructor, so the shape ignores the view's measured size.
 * onDraw clears the canvas to transparent and rebuilds the path on every draw.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;

public class DrawSendThreadView extends View {

    private int width, height;
    private Path path;
    private Paint mPaintLine;

    public DrawSendThreadView(Context context) {
        this(context, null);
    }

    public DrawSendThreadView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DrawSendThreadView(Context context, AttributeSet attributeSet, int defaultTheme) {
        super(context, attributeSet, defaultTheme);

        path = new Path();
        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        mPaintLine.setColor(Color.parseColor("#ffffff"));

        height = DensityUtil.dip2px(getContext(), 112);
        width = Apputils.getScreenWidth(getContext());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#00000000"));
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        path.reset();
        // The flat edge sits at three fifths of the height minus 2dp. For example, at 3x density
        // the height is 336px: 336/5 = 67, times 3 is 201, minus 6 gives 195px.
        int _y = (height / 5) * 3 - dip2px(2);

        int _controlY = _y - dip2px(20);

        path.moveTo(0, _y);
        path.lineTo(dip2px(75), _y);

        // Curves from the flat edge up to 35dp left of center at _controlY, which lies 20dp above
        // the edge. The next curve bends toward y = 0 at the center and comes back down
        // symmetrically.
        path.quadTo(width / 2 - dip2px(50), _y, width / 2 - dip2px(35), _controlY);

        path.quadTo(width / 2, 0, width / 2 + dip2px(35), _controlY);

        path.quadTo(width / 2 + dip2px(50), _y, width - dip2px(80), _y);

        path.lineTo(width, _y);
        path.lineTo(width, dip2px(height));
        path.lineTo(0, dip2px(height));
        path.close();
        // The paint fills and strokes the path, so a 2dp stroke widens the outline slightly.
        canvas.drawPath(path, mPaintLine);
    }

    private int dip2px(float dpValue) {
        return DensityUtil.dip2px(getContext(), dpValue);
    }

}
