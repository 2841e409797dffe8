package com.alibaba.baichuan.android.trade;

/**
 * Stand-in for Baichuan's trade SDK lifecycle, which no registry here serves; it holds nothing, so
 * there is nothing to release.
 */
public class AlibcTradeSDK {

    public static void destory() {
    }
}
