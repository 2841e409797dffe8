/*
 * Thin static aliases over ClipLog. Every method forwards its arguments unchanged to ClipLog's
 * debug, error or info, so the variants differ only in name and in whether a tag is passed.
 */
package com.torvovex.helper.utils;

import com.common.cliplib.util.ClipLog;

/**
 * 日志输出，同ClipLog
 */
public class LogUtils extends ClipLog {

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * The only alias that logs at error level; every other tagged variant goes to debug.
     */
    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void print(String msg) {
        debug(msg);
    }

    public static void printWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }
}
