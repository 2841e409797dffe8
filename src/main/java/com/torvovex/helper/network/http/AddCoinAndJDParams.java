package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

/**
 * CommonRebateParams subclass with four public fields, appid, account, num and platform, which the
 * caller fills in after construction.
 */
public class AddCoinAndJDParams extends CommonRebateParams {
    public String appid;
    public String account;
    public int num;
    public int platform;

    public AddCoinAndJDParams(String url) {
        super(url);
    }
}
