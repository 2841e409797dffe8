/*
 * Callback pair that SoftKeyboardHelper calls when the keyboard appears or disappears.
 */
package com.torvovex.helper.keyboard;

/**
 * 软键盘状态监听
 */
public interface SoftKeyboardListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
