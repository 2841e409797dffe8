package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response on CommonResponse whose data holds an int addday and two floats,
 * low_price and money. The data class is a non-static inner class.
 */
@HttpResponse(parser = JsonRespParser.class)
public class CouponsTagResponse extends CommonResponse {
    public OrderCountModel data;
    public class OrderCountModel{
        public int addday;
        public float low_price;
        public float money;

    }
}
