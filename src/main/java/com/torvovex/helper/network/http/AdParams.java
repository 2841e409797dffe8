package com.torvovex.helper.network.http;

/**
 * EncryptCommonParams subclass that adds one int adid, which is 0 until setAdid is called.
 */
public class AdParams extends EncryptCommonParams{

    private int adid;

    public AdParams(String url) {
        super(url);
    }

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }
}
