/*
 * Base dialog that adds setLayoutSize, which sets the window's width and height and returns this
 * for chaining. When there is no window it does nothing.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.view.Window;

/**
 * 对话框基类，可设置窗口宽高
 */
public class Dialog extends android.app.Dialog {

    public Dialog(Context context, int style) {
        super(context, style);
    }

    /**
     * 设置对话框窗口的宽高（可用 ViewGroup.LayoutParams 的 MATCH_PARENT / WRAP_CONTENT）
     */
    public Dialog setLayoutSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        return this;
    }
}
