package com.torvovex.helper.network.http;

/**
 * 商品最新价格参数
 */
public class GainHistoryInfoParmas extends EncryptCommonParams {
    private String commission;
    private String price;

    public GainHistoryInfoParmas(String url) {
        super(url);
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
