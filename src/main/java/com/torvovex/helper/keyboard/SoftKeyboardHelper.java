/*
 * Tracks whether the soft keyboard is open in an Activity by watching layout passes of its content
 * view, and offers static helpers that show or hide the keyboard for an EditText. attach() reads
 * the status and navigation bar heights, stores the content view and listener, then registers the
 * layout listener; detach() unregisters it and relies on attach() having set contentView first. On
 * each layout pass the listener treats any gap between the root view height and the visible window
 * frame, beyond the two bar heights, as the keyboard. It calls the listener only when the
 * shown/hidden state flips.
 */
package com.torvovex.helper.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * 软键盘状态监听
 */
public class SoftKeyboardHelper {

    private View contentView;
    private boolean keyboardShowing;
    /**
     * keyboardHeight stays -1 until the first pass that sees a keyboard, and is set only while it
     * is -1, so later size changes are not picked up.
     */
    private int keyboardHeight = -1, statusBarHeight, navigationBarHeight;
    private SoftKeyboardListener listener;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            // diff is the part of the root view covered by the bars plus any keyboard, e.g. root
            // 2000 with visible frame top 60, bottom 1160 gives diff 900.
            int diff = contentView.getRootView().getHeight() - (r.bottom - r.top);
            // 第一次显示软键盘时，通过diff获取软键盘高度, 同时需排除状态栏和导航栏的高度
            if (keyboardHeight == -1 && diff > statusBarHeight + navigationBarHeight) {
                // With status bar 60 and navigation bar 120, a diff of 900 stores a keyboard
                // height of 720.
                keyboardHeight = diff - statusBarHeight - navigationBarHeight;
            }
            // The state flag makes repeated layout passes with the same result silent, so each
            // listener method fires once per transition.
            if (keyboardShowing) {
                // 已显示状态时，键盘高减状态栏和导航栏的高度不大于0，说明已隐藏
                if (diff <= statusBarHeight + navigationBarHeight) {
                    keyboardShowing = false;
                    if (listener != null)
                        listener.onKeyboardHidden();
                }
            } else {
                // 未显示状态时，键盘高减状态栏和导航栏的高度大于0，说明已显示
                if (diff > statusBarHeight + navigationBarHeight) {
                    keyboardShowing = true;
                    if (listener != null)
                        listener.onKeyboardShown();
                }
            }
        }
    };

    public void attach(Activity activity, SoftKeyboardListener listener) {
        statusBarHeight = getStatusBarHeight(activity);
        navigationBarHeight = getNavigationBarHeight(activity);
        contentView = getContentView(activity);
        this.listener = listener;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void detach() {
        // removeOnGlobalLayoutListener exists only from Jelly Bean on, so older releases use the
        // deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // Focus is requested first so the input method has a focused view to attach to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the EditText's window token is used, so any view in the same window would close the
        // keyboard the same way.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static FrameLayout getContentView(Activity activity) {
        return activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
    }

    private static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Reads the framework's internal status bar dimension id through reflection; any
            // failure is printed and leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return height;
    }

    /**
     * 获取底部虚拟按键的高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int displayHeight = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            // The real display height includes the navigation bar while the app display height
            // does not, e.g. 2340 real against 2220 usable gives 120; any Throwable also gives 0.
            if (realHeight > displayHeight) {
                return realHeight - displayHeight;
            } else {
                return 0;
            }
        } catch (Throwable e) {

        }
        return 0;
    }
}
