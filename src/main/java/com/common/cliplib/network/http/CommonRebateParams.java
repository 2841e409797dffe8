package com.common.cliplib.network.http;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

/**
 * 返利接口通用参数：子类的公有字段作为普通请求参数发送
 */
public class CommonRebateParams extends RequestParams {
    public String channel;

    public CommonRebateParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    public CommonRebateParams(String url) {
        super(url);
    }

    public CommonRebateParams(String url, String cacheName) {
        super(url);
        setCacheDirName(cacheName);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
