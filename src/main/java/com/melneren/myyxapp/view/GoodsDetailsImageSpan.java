/*
 * An ImageSpan for a bitmap that centers the image vertically on the text line instead of sitting
 * it on the baseline. draw finds the midpoint between the font's ascent and descent around the
 * baseline y, then shifts the drawable up by half its bounds height.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class GoodsDetailsImageSpan extends ImageSpan {
    public GoodsDetailsImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    /**
     * 使图片与文字垂直居中
     */
    @Override
    public void draw(Canvas c, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // For example, with baseline y = 100, ascent -30 and descent 8, the text middle is (108 +
        // 70) / 2 = 89. A bounds bottom of 40 gives transY = 69, so the image spans 69 to 109.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translation from affecting later drawing on this canvas.
        c.save();
        c.translate(x, transY);
        drawable.draw(c);
        c.restore();
    }

}
