/*
 * Builds one text tab per page of the attached pager, keeps currentPosition in step through a page
 * listener, and paints the underline and the red dots itself in onDraw. setViewPager must be
 * called first, because notifyDataSetChanged reads the pager's adapter to rebuild the tabs.
 * Tapping a tab changes the pager's page, which comes back through onPageSelected to restyle,
 * center and redraw. dotTabs holds tab indices, so the dots stay on positions, not on particular
 * pages.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * 与 ViewPager 联动的横向标签栏：标题取自适配器，当前页下方画指示条，可在标签上显示小红点
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int dotRadius;
    private final int tabPadding;
    private ViewPager pager;
    private int currentPosition;
    private final Set<Integer> dotTabs = new HashSet<>();
    private boolean clearDotOnSelect;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            if (clearDotOnSelect) {
                // Set.remove takes an Object, so the int is boxed and the value is removed, not an
                // element at a position.
                dotTabs.remove(position);
            }
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Centers the tab: in a 400 px strip, a 100 px tab at left 500 gives 350, which
                // leaves 150 px on each side; for the first tabs the target is negative and the
                // scroll view stays at its start.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the strip's width when the tabs are narrower than
        // the strip.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // At density 3 these come to 6, 9 and 36 px; the casts drop any fraction.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        dotRadius = (int) (3 * density);
        tabPadding = (int) (12 * density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing the listener first keeps it from being added twice when the same pager is set
        // again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied to a final variable so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == currentPosition);
            tab.setTextColor(i == currentPosition ? Color.parseColor("#FF6969") : Color.parseColor("#666666"));
        }
    }

    /**
     * 在第 index 个标签右上角显示或隐藏小红点
     */
    public void setTabDot(int index, boolean show) {
        if (show) {
            dotTabs.add(index);
        } else {
            dotTabs.remove(index);
        }
        invalidate();
    }

    /**
     * 设为 true 后，切到带红点的标签时红点随之消失
     */
    public void setMsgToastPager(boolean clearDotOnSelect) {
        this.clearDotOnSelect = clearDotOnSelect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            paint.setColor(Color.parseColor("#FF6969"));
            // Tab coordinates are in the tab row's space, which lines up with this view's scrolled
            // content; the bar is inset by the tab padding so it spans the text rather than the
            // whole tab.
            canvas.drawRect(current.getLeft() + tabPadding, getHeight() - indicatorHeight,
                    current.getRight() - tabPadding, getHeight(), paint);
        }
        paint.setColor(Color.RED);
        for (int index : dotTabs) {
            // Indices that have no tab are skipped, since getChildAt returns null when out of
            // range; the dot sits half a padding in from the tab's top right corner.
            View tab = tabsContainer.getChildAt(index);
            if (tab != null) {
                canvas.drawCircle(tab.getRight() - tabPadding / 2f, tab.getTop() + tabPadding / 2f, dotRadius, paint);
            }
        }
    }
}
