package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.DaysGoodShop;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response whose list of DaysGoodShop is private and read through getData. getData
 * returns the list reference itself, not a copy.
 */
@HttpResponse(parser = JsonRespParser.class)
public class DaysGoodShopResponse extends EncryptCommonResponse {

   private List<DaysGoodShop> data;

    public List<DaysGoodShop> getData() {
        return data;
    }
}
