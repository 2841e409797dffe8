package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

/**
 * CommonRebateParams subclass that carries appid, accid, uuid and money, with money kept as a
 * String. Its three constructors forward to the matching CommonRebateParams constructors and add
 * no logic.
 */
public class AppWithdrawalsParams extends CommonRebateParams {

    public String appid;
    public String accid;
    public String uuid;
    public String money;


    /**
     * Lists the four own fields and the channel field inherited from CommonRebateParams. For appid
     * "a", accid "b", uuid "c", money "1.5" and channel "x" it gives AppWithdrawalsParams{appid=a,
     * accid=b, uuid=c, money=1.5, channel=x}, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "AppWithdrawalsParams{" +
                "appid=" + appid +
                ", accid=" + accid +
                ", uuid=" + uuid +
                ", money=" + money +
                ", channel=" + channel +
                "}";
    }

    public AppWithdrawalsParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    public AppWithdrawalsParams(String url) {
        super(url);
    }

    /**
     * Hands cacheName to the CommonRebateParams constructor that takes one.
     */
    public AppWithdrawalsParams(String url, String cacheName) {
        super(url, cacheName);
    }


}
