package com.url.coupon.lib01;

/**
 * Stand-in for the Xposed coupon module's agent, which no registry here serves. The Xposed framework
 * is not installed here: it is installed only when its bridge class is loaded in this process.
 */
public class MainAgent {

    public static boolean isXposedFrameInstall() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
