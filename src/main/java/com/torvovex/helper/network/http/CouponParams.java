package com.torvovex.helper.network.http;

/**
 * 优惠券列表参数，dstate未设置时不发送
 */
public class CouponParams extends GetCommonParams {
    private String channel;
    private Integer dstate;
    private int page;
    private String keyword;

    public CouponParams(String url) {
        super(url);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDstate(int dstate) {
        this.dstate = dstate;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
