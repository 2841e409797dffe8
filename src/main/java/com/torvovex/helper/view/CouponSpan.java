/*
 * Replaces a text range with the same text drawn in white over a filled rounded rectangle, and
 * widens the range by padding on each side.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 把文字画成带圆角底色的“券”字标签
 */
public class CouponSpan extends ReplacementSpan {
    private final int padding;
    private final float radius;

    public CouponSpan(Context context, int padding, int radius) {
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = padding;
        // padding is used as raw pixels, while radius is given in dp and scaled: radius 4 at
        // density 2 gives an 8-pixel corner.
        this.radius = radius * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the text width plus padding on both sides, the same formula draw uses, so
        // the background exactly fills the reserved space.
        return (int) paint.measureText(text, start, end) + padding * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + padding * 2;
        paint.setColor(Color.parseColor("#FF6969"));
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + padding, y, paint);
        // The paint is shared with the surrounding text, so its color is restored after drawing.
        paint.setColor(oldColor);
    }
}
