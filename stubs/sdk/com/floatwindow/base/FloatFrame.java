package com.floatwindow.base;

/**
 * Stand-in for the floating frame library, which no registry here serves: a frame floating over
 * other apps that a subclass draws, shows and dismisses, and that is told each code the user copies.
 */
public abstract class FloatFrame {

    public abstract void show();

    public abstract void showLightTip();

    public abstract void onCodeReceived(String code);

    public abstract void dismiss();
}
