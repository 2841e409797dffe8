package com.torvovex.helper.network.http;

/**
 * EncryptCommonParams subclass that keeps accid, page and jgRegId as private fields with plain
 * getters and setters. page is 0 and the strings are null until set.
 */
public class CouponHistoryParams extends EncryptCommonParams{

    private String accid;
    private int page;
    private String jgRegId;



    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public CouponHistoryParams(String url) {
        super(url);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getJgRegId() {
        return jgRegId;
    }

    public void setJgRegId(String jgRegId) {
        this.jgRegId = jgRegId;
    }
}
