/*
 * Holds preference keys for three toggles: a scrolling notice, notification push reminders, and a
 * second floating window.
 */
package com.torvovex.helper.settings;

public class SettingKeys {
    /**
     * 显示滚动通知
     */
    public static final String SHOW_RUNNING_OPEN = "show_running_open";

    /**
     *  通知栏推送提醒
     */
    public static final String NOTIFY_OPEN = "notify_open";

    /**
     *  显示第二个悬浮窗
     */
    public static final String SHOW_FLOAT_OPEN_TWO = "show_float_open_two";
}
