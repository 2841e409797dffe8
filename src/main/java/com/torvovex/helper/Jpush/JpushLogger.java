/*
 * Thin static wrappers that send each tagged message to the matching LogUtils level, so the push
 * code has a single entry point for logging.
 */
package com.torvovex.helper.Jpush;

import com.torvovex.helper.utils.LogUtils;

/**
 * 推送模块的日志输出
 */
public class JpushLogger {

    public static void debug(String tag, String msg){
        LogUtils.debug(tag, msg);
    }

    public static void verbose(String tag, String msg){
        LogUtils.verbose(tag, msg);
    }

    public static void info(String tag, String msg){
        LogUtils.info(tag, msg);
    }

    public static void warn(String tag, String msg){
        LogUtils.warn(tag, msg);
    }

    public static void error(String tag, String msg){
        LogUtils.error(tag, msg);
    }

}
