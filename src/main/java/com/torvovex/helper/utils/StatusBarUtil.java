/*
 * Makes room for the status bar when the saved translucent-status preference is on: it sets or
 * clears the window's translucent-status flag, then appends a coloured view the height of the
 * status bar to the given root.
 */
package com.torvovex.helper.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torvovex.helper.activity.LoadingActivity;

public class StatusBarUtil {

    /**
     * 添加状态栏占位视图
     *
     * @param activity     需要被处理的 Activity
     * @param root         根布局
     * @param translucent 是否透明
     */
    public static void addStatusBarPlaceholder(final Activity activity, final ViewGroup root, boolean translucent, int color) {
        // Both conditions must hold; otherwise nothing changes, not even the window flag.
        if (PrefsUtils.getBoolean(LoadingActivity.KEY_TRANSLUCENT_STATUS_BAR, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTranslucentFlag(activity.getWindow(), translucent);

            View mStatusBarPlaceholderView = new View(activity);
            // The height comes from the platform's status_bar_height dimension; if that resource
            // is not found the id is 0 and the placeholder gets height 0.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            mStatusBarPlaceholderView.setLayoutParams(layoutParams);
            // color is a resource id handed to setBackgroundResource, not a packed ARGB value.
            mStatusBarPlaceholderView.setBackgroundResource(color);
            mStatusBarPlaceholderView.setVisibility(View.VISIBLE);
            // Added last, so it is drawn above earlier children; the FrameLayout params with TOP
            // gravity take effect only if root lays out FrameLayout params.
            root.addView(mStatusBarPlaceholderView);

        }
    }

    /**
     * 设置透明状态栏
     *
     * @param on     是否透明
     */
    public static void setTranslucentFlag(Window window, boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (on) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            window.setAttributes(layoutParams);
        }
    }
}
