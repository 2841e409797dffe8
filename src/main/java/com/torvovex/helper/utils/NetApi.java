/*
 * Fetches two ad slots by posting a getAd action with a slot id to the ad endpoint. Each non-empty
 * response is cached in memory in TorvoVexApp.adGroups by slot id and also persisted to
 * preferences. loadAds fires both requests independently, so they can finish in either order, and
 * one failing leaves the other's data in place.
 */
package com.torvovex.helper.utils;

import android.content.Context;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.TorvoVexApp;
import com.torvovex.helper.network.http.AdParams;
import com.torvovex.helper.network.http.AdResponse;

import org.xutils.x;

/**
 * 广告加载
 */
public class NetApi {
    public static final String AD_URL = "http://api.service.example/api.php";
    /**
     * 广告位：3 列表中的广告，4 首页轮播
     */
    public static final int AD_THREE = 3;
    public static final int AD_FOUR = 4;

    public static void loadAds(Context context) {
        loadAd(AD_THREE);
        loadAd(AD_FOUR);
    }

    private static void loadAd(final int adid) {
        AdParams params = new AdParams(AD_URL);
        params.setAction("getAd");
        params.setAdid(adid);
        x.http().post(params, new SimpleCallback<AdResponse>() {
            @Override
            public void onSuccess(AdResponse result) {
                // A missing or empty result returns early, so the ads already cached for that slot
                // are kept rather than cleared.
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    return;
                }
                TorvoVexApp.adGroups.put(adid, result.getData());
                // Slot 3 stores the whole response in the AdFile store under ad_three. Slot 4
                // stores only the data list under ad_four in the default store, so readers must
                // parse the two as different shapes.
                if (adid == AD_THREE) {
                    PrefsUtils.put("AdFile", "ad_three", AppGlobals.getGson().toJson(result));
                } else {
                    PrefsUtils.put("ad_four", AppGlobals.getGson().toJson(result.getData()));
                }
            }
        });
    }
}
