/*
 * Collects static view helpers for unique view ids, backgrounds across API levels, dp, sp and px
 * conversion, soft keyboard control, and navigation bar and screen size queries. The unit and
 * keyboard helpers read resources and system services through the application Context from
 * AppGlobals. The bar and screen queries use the given Activity. getFullScreenHeight builds on
 * getNavigationBarHeight, which calls hasNavigationBar first.
 */
package com.common.cliplib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视图工具类
 */
public class ViewUtil {
    //视图刷新的间隔
    public static final long FRAME_INTERVAL = 16L;

    //返回视图id的自增长
    private static final AtomicInteger viewIdSource = new AtomicInteger(1);

    /**
     * 生成视图id
     */
    @SuppressLint("NewApi")
    public static int generateViewId() {
        // Below API 17 ids come from a local counter; on newer releases the platform's
        // View.generateViewId is used, so the two sources are never mixed on one device.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int id;
            do{
                id = viewIdSource.get();

                int newId;
                // The counter wraps so ids stay within 1 to 16777215: when it holds 16777215, that
                // value is returned and the next call returns 1.
                newId = (id + 1 > 16777215 ? 1 : id +1);

                // compareAndSet fails when another thread moved the counter between get and set,
                // so the loop retries and concurrent callers get different ids.
                if(viewIdSource.compareAndSet(id, newId)) {
                    return id;
                }
            }while(true);
        } else {
            return View.generateViewId();
        }
    }

    /**
     * 是否包含某一个视图id
     */
    public static boolean contains(int[] list, int value) {
        // A null array yields false, and the scan stops at the first match.
        boolean exist = false;
        if(list != null) {
            int length = list.length;
            for(int index = 0; index < length; ++index) {
                int item = list[index];
                if(item == value) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * 设置视图背景
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists from API 16; older releases use setBackgroundDrawable for the same
        // effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }

    }

    /**
     * dp转px，结果截断为整数
     */
    public static int dp2px(float dp) {
        // At density 2.75, for example, 10 dp is 27.5 px and is returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppGlobals.getContext().getResources().getDisplayMetrics());
    }

    public static float px2dp(float px) {
        Resources resources = AppGlobals.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by density, the inverse of dp2px apart from that method's truncation.
        return px / metrics.density;
    }

    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppGlobals.getContext().getResources().getDisplayMetrics());
    }

    public static float px2sp(float px) {
        Resources resources = AppGlobals.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // scaledDensity includes the user's font scale, so the result differs from px2dp when that
        // scale is not 1.
        return px / metrics.scaledDensity;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)AppGlobals.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void focusAndSelectEnd(EditText editText) {
        InputMethodManager imm = (InputMethodManager)AppGlobals.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and cursor move only while an input method is active; the cursor goes to the end
        // with an empty selection.
        if(imm.isActive()) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length(), editText.getText().length());
        }

    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)AppGlobals.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean hasNavigationBar(Activity activity) {
        boolean hasSoftwareKeys = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // On API 17 and later a bar is assumed when the real display height differs from the
            // usable height, for example 1920 against 1794.
            hasSoftwareKeys = realSize.y != size.y;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Older releases assume a software bar only when the device has neither a hardware
            // menu key nor a back key.
            if(hasMenuKey || hasBackKey) {
                hasSoftwareKeys = false;
            } else {
                hasSoftwareKeys = true;
            }
        }
        return hasSoftwareKeys;
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // If the dimension name is not found the id is 0, and getDimensionPixelSize throws
        // Resources.NotFoundException.
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getScreenWidth(Activity activity) {
        //DisplayMetrics字典
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        //得到宽度像素值
        return dm.widthPixels;
    }


    public static int getFullScreenHeight(Activity activity) {
        // getHeight reports the usable height without the bar, so a 1794-pixel display with a
        // 126-pixel bar gives 1920.
        return activity.getWindowManager().getDefaultDisplay().getHeight() + getNavigationBarHeight(activity);
    }
}
