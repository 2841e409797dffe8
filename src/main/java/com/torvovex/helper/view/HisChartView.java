/*
 * Draws a price history as a step line, with date labels under the points. The setters store the
 * arrays and the min/max bounds and request a redraw. onDraw maps each price between minScore and
 * maxScore to a vertical position, spaces the points evenly across the padded width, and reserves
 * one label height above and below the plot.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 历史价格走势图：纵轴为价格（minScore到maxScore），横轴每个价格点一格，xText为各点下方的日期
 */
public class HisChartView extends View {
    private float minScore;
    private float maxScore;
    private float[] score = new float[0];
    private String[] xText = new String[0];
    private String[] xShowText = new String[0];

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HisChartView(Context context) {
        this(context, null);
    }

    public HisChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#ff5a00"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(10 * density);
    }

    public void setMinScore(float minScore) {
        this.minScore = minScore;
        invalidate();
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
        invalidate();
    }

    public void setScore(float[] score) {
        this.score = score;
        invalidate();
    }

    public void setXText(String[] xText) {
        this.xText = xText;
        invalidate();
    }

    public void setXShowText(String[] xShowText) {
        this.xShowText = xShowText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (score == null || score.length == 0) {
            return;
        }
        float textHeight = textPaint.getTextSize() * 1.5f;
        float left = getPaddingLeft();
        float top = getPaddingTop() + textHeight;
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top - textHeight;
        // Equal bounds would divide by zero, so the range falls back to 1.
        float range = maxScore - minScore == 0 ? 1 : maxScore - minScore;
        // With a single point the spacing is 0 and only a moveTo is made, so no line is visible.
        float step = score.length > 1 ? width / (score.length - 1) : 0;

        // 每个价格保持到下一个价格点，画成阶梯线
        Path path = new Path();
        float lastY = 0;
        for (int i = 0; i < score.length; i++) {
            float x = left + step * i;
            // minScore maps to the bottom and maxScore to the top. For example, with min 10, max
            // 20, top 15 and height 100, a price of 15 gives y 65. Values outside the bounds are
            // drawn outside the plot area.
            float y = top + height - (score[i] - minScore) / range * height;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                // Moving across at the previous price before rising or dropping to the new one is
                // what draws the step.
                path.lineTo(x, lastY);
                path.lineTo(x, y);
            }
            lastY = y;
        }
        canvas.drawPath(path, linePaint);

        // Labels are drawn only for indexes that also have a price, and null or empty entries are
        // skipped.
        for (int i = 0; xText != null && i < xText.length && i < score.length; i++) {
            if (xText[i] != null && xText[i].length() > 0) {
                float textWidth = textPaint.measureText(xText[i]);
                // Each label is centered under its point, then clamped so it starts no further
                // left than the plot and ends no further right. The first label therefore starts
                // at left instead of hanging half outside the plot.
                float x = Math.max(left, Math.min(left + step * i - textWidth / 2, left + width - textWidth));
                canvas.drawText(xText[i], x, top + height + textHeight, textPaint);
            }
        }
    }
}
