/*
 * Request parameters on EncryptCommonParams carrying only the goods id as a string.
 */
package com.torvovex.helper.network.http;

public class HisPriceParams extends EncryptCommonParams {

    public String id;//商品id

    public HisPriceParams(String uri) {
        super(uri);
    }
}
