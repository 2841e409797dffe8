package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import java.util.List;

/**
 * CommonRebateParams subclass that carries appid, accid, a list of order id strings and a
 * registration_id. Only the url constructor exists.
 */
public class CommitAllOrderParams extends CommonRebateParams {

    public String appid;
    public String accid;
    public List<String> orderid;

    public String registration_id;

    public CommitAllOrderParams(String url) {
        super(url);
    }
}
