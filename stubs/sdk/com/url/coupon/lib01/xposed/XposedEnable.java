package com.url.coupon.lib01.xposed;

/**
 * Stand-in for the Xposed coupon module's switch, which no registry here serves. An active Xposed
 * framework would hook this method to answer true; with no framework installed it answers false.
 */
public class XposedEnable {

    public static boolean isEnable() {
        return false;
    }
}
