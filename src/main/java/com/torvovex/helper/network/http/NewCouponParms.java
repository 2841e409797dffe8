package com.torvovex.helper.network.http;

/**
 * 按活动搜索优惠券的参数
 */
public class NewCouponParms extends GetCommonParams {
    private String act;
    private String channel;
    private String keyword;
    private int page;

    public NewCouponParms(String url) {
        super(url);
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
