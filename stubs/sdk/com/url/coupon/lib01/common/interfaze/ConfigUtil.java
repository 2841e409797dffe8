package com.url.coupon.lib01.common.interfaze;

import android.content.Context;

import com.url.coupon.lib01.common.InterfaceReceiver;

/**
 * Stand-in for the Xposed coupon module's config, which no registry here serves. The Taobao and JD
 * switches go to the module inside the Xposed framework, which answers through the receiver; the
 * framework is not installed here, so nothing takes them and no answer comes.
 */
public class ConfigUtil {

    public static void update(Context context, String pkg, boolean tbOpen, boolean jdOpen, InterfaceReceiver receiver) {
    }
}
