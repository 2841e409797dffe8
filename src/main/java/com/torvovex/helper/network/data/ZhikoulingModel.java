package com.torvovex.helper.network.data;

/**
 * 支付宝口令
 */
public class ZhikoulingModel {
    private String data;

    public String getData() {
        return data;
    }
}
