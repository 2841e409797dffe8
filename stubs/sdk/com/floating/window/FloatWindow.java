package com.floating.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Stand-in for the floating window library, which no registry here serves: a view that floats over
 * other apps, added to and removed from the WindowManager. A subclass either sets its view and lets
 * addWindow()/removeWindow() place it, or overrides both to place it itself.
 */
public class FloatWindow {
    private View floatView;
    private WindowManager windowManager;
    private boolean added;

    public FloatWindow() {
    }

    protected void setFloatView(View view) {
        floatView = view;
        windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void addWindow() {
        if (floatView == null || added) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatView, params);
        added = true;
    }

    public void removeWindow() {
        if (added) {
            windowManager.removeView(floatView);
            added = false;
        }
    }
}
