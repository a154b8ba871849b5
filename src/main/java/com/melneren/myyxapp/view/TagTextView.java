package com.melneren.myyxapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melneren.myyxapp.utils.DensityUtil;

/**
 * TextView whose text starts with a small coloured tag. The tag is drawn into a bitmap and placed
 * over the first characters with GoodsDetailsImageSpan, which centres it on the text line, so the
 * text wraps under the tag like ordinary text.
 */
public class TagTextView extends AppCompatTextView {

    private static final String TAG_ADDRESS = "地址";
    private static final String TAG_HOT = "热门";

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 地址前加"地址"标签（绿色）
     */
    public void setContentAndTag(String content) {
        setContentAndTag(content, TAG_ADDRESS, Color.parseColor("#8cc63f"));
    }

    /**
     * 热门商品名称前加"热门"标签（红色）
     */
    public void setGoodsContentAndTag(String content) {
        setContentAndTag(content, TAG_HOT, Color.parseColor("#ff5300"));
    }

    private void setContentAndTag(String content, String tag, int tagColor) {
        if (content == null) {
            content = "";
        }
        // The tag characters are replaced by the span; the space keeps a gap before the content.
        SpannableString spannable = new SpannableString(tag + " " + content);
        Bitmap bitmap = createTagBitmap(tag, tagColor);
        spannable.setSpan(new GoodsDetailsImageSpan(getContext(), bitmap), 0, tag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }

    /**
     * White text on a rounded rectangle of the given colour, sized from this view's text size.
     */
    private Bitmap createTagBitmap(String tag, int tagColor) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize() * 0.75f);
        textPaint.setColor(Color.WHITE);
        int paddingH = DensityUtil.dip2px(getContext(), 4);
        int paddingV = DensityUtil.dip2px(getContext(), 1);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int width = (int) Math.ceil(textPaint.measureText(tag)) + paddingH * 2;
        int height = (int) Math.ceil(fm.descent - fm.ascent) + paddingV * 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(tagColor);
        float corner = DensityUtil.dip2px(getContext(), 2);
        canvas.drawRoundRect(new RectF(0, 0, width, height), corner, corner, bgPaint);
        canvas.drawText(tag, paddingH, paddingV - fm.ascent, textPaint);
        return bitmap;
    }
}
