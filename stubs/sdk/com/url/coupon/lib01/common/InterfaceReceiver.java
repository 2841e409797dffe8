package com.url.coupon.lib01.common;

import java.util.Map;

/**
 * Stand-in for the Xposed coupon module's config answer, which no registry here serves: told which
 * of the module's switches are on.
 */
public abstract class InterfaceReceiver {

    protected abstract void onCallBackConfig(Map<String, Boolean> config);
}
