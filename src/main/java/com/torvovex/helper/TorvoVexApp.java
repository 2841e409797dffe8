package com.torvovex.helper;

import android.app.Application;

import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.network.data.AdModel;
import com.torvovex.helper.service.CouponAccessibilityService;

import org.xutils.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化xUtils和全局Context
 */
public class TorvoVexApp extends Application {
    /**
     * 各广告位的广告（键为广告位id），由NetApi.loadAds填充
     */
    public static Map<Integer, List<AdModel>> adGroups = new HashMap<>();
    public static boolean showRedPack;

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.init(this);
        AppGlobals.setServiceEnabled(true);
        AppGlobals.setAccessibilityServiceClass(CouponAccessibilityService.class);
        x.Ext.init(this);
    }
}
