/*
 * Draws a colored view behind the status bar on KitKat and later, optionally making the status bar
 * translucent so content can extend under it. addStatusBarView first sets the window flag through
 * setTranslucentStatus. It then adds a full-width view, as tall as the platform's
 * status_bar_height dimension, to the given container.
 */
package com.common.cliplib.util;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarUtil{

    public static void addStatusBarView(Activity activity, ViewGroup contentContainer, boolean isStatusBarTransparent, int bgColorResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        setTranslucentStatus(activity.getWindow(), isStatusBarTransparent);

        View statusBarView = new View(activity);
        // The height comes from the framework dimension; if it is not found the id is 0, the view
        // gets height 0 and nothing shows.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;

        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        // Gravity.TOP takes effect when the container honors FrameLayout layout params, as a
        // FrameLayout does.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        // bgColorResId must be a resource id, not a color value, because setBackgroundResource
        // loads it.
        statusBarView.setBackgroundResource(bgColorResId);
        statusBarView.setVisibility(View.VISIBLE);
        contentContainer.addView(statusBarView);
    }

    public static void setTranslucentStatus(Window window, boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (on) {
            // Only this flag is set or cleared, leaving the window's other flags as they are;
            // setAttributes applies the change.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(winParams);
    }
}
