package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import java.util.List;

/**
 * CommonRebateParams subclass that carries appid, accid and a list of order id strings, orderid,
 * which stays null until assigned.
 */
public class CheckOrderParams extends CommonRebateParams {

    public String appid;
    public String accid;
    public List<String> orderid;

    public CheckOrderParams(String url) {
        super(url);
    }
}
