/*
 * Parsed via JsonRespParser onto EncryptCommonResponse into a read-only data holder with two
 * strings, the shopping range and weather advice.
 */
package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

/**
 *  购物口令 服务器返回参数
 */
@HttpResponse(parser = JsonRespParser.class)
public class ShpRangResponse extends EncryptCommonResponse {

    public static class ShpRange {
        public String shoppingRange;
        public String weatherAdvice;
    }

    private ShpRange data;

    public ShpRange getData() {
        return data;
    }
}
