/*
 * Extends the sideways list so a listener learns, at the start of each touch, whether the finger
 * came down in the upper or the lower half of the view.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 每列上下两个条目的横向列表：按下时告知点中的是上面一个还是下面一个
 */
public class HorizontalListView1 extends HorizontalListView {
    private OnFirstClickListener onFirstClickListener;

    public interface OnFirstClickListener {
        void onFirstClick(boolean isFirst);
    }

    public HorizontalListView1(Context context) {
        super(context);
    }

    public HorizontalListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFirstClickListener(OnFirstClickListener onFirstClickListener) {
        this.onFirstClickListener = onFirstClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported before the parent handles the touch, so the listener knows the half before any
        // item click fires; with a height of 200, y 99 counts as upper and y 100 as lower.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && onFirstClickListener != null) {
            onFirstClickListener.onFirstClick(ev.getY() < getHeight() / 2f);
        }
        return super.dispatchTouchEvent(ev);
    }
}
