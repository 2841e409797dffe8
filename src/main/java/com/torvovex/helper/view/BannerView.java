/*
 * A ViewPager that shows one ImageView per AdModel and can advance itself on a timer. setBanners
 * supplies the list, and the adapter built in init reads that list on every call. setScrollTime
 * swaps the pager's internal scroller for one with a fixed duration. startAutoRefresh and
 * stopAutoRefresh schedule or remove the page-advancing task on the main-thread handler.
 * Auto-advance runs only after setCancleAutoRefresh(false) followed by startAutoRefresh.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.AdModel;
import com.torvovex.helper.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播图，定时自动翻到下一张
 */
public class BannerView extends ViewPager {
    private static final long AUTO_REFRESH_INTERVAL = 3000;
    private List<AdModel> banners = new ArrayList<>();
    /**
     * Starts as true, so auto-advance stays off until a caller clears it.
     */
    private boolean cancelAutoRefresh = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // The index wraps with modulo: with three banners, page 2 moves to 0. When there is no
            // adapter or fewer than two banners, the move is skipped but the timer keeps running.
            if (getAdapter() != null && banners.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % banners.size(), true);
            }
            // The task reposts itself, so once started it repeats every interval until
            // stopAutoRefresh removes it.
            handler.postDelayed(this, AUTO_REFRESH_INTERVAL);
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<AdModel> banners) {
        // A null list becomes an empty one, so getCount and nextPage never see null.
        this.banners = banners == null ? new ArrayList<AdModel>() : banners;
    }

    public void init(final Context context) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built on demand and removed in destroyItem. The page view itself is
                // the key object, which isViewFromObject compares by identity.
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AppUtils.loadImage(context, banners.get(position).getImage(), R.drawable.image_cover_round, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * 翻页动画时长（毫秒）
     */
    public void setScrollTime(final int scrollTime) {
        try {
            // Reflection replaces ViewPager's private scroller. The override ignores the requested
            // duration, so every page change, whether a swipe settling or a setCurrentItem call,
            // takes scrollTime milliseconds. If the field is missing, the exception is printed and
            // the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, scrollTime);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCancleAutoRefresh(boolean cancel) {
        this.cancelAutoRefresh = cancel;
    }

    public void startAutoRefresh() {
        // Removing the task first keeps repeated calls from stacking several timers.
        handler.removeCallbacks(nextPage);
        if (!cancelAutoRefresh) {
            handler.postDelayed(nextPage, AUTO_REFRESH_INTERVAL);
        }
    }

    public void stopAutoRefresh() {
        handler.removeCallbacks(nextPage);
    }
}
