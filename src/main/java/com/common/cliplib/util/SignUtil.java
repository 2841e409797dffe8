package com.common.cliplib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.xutils.http.RequestParams;

/**
 * 请求公共参数
 */
public class SignUtil {

    /**
     * 渠道号（清单中的STAT_CHANNEL）
     */
    public static String getFirstChannel() {
        String channel = "yq001";
        try {
            Context context = AppGlobals.getContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("STAT_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 填充公共参数：type 1 按口令查询，2 按商品id查询
     */
    public static void fillCommonParams(RequestParams params, int type) {
        Context context = AppGlobals.getContext();
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("channel", getFirstChannel());
        params.addBodyParameter("uuid", DeviceIdProvider.getInstance(context).getDeviceId());
        params.addBodyParameter("pkg", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.addBodyParameter("vc", String.valueOf(info.versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
