package com.torvovex.helper.network.http;

/**
 * GetCommonParams subclass with one private act string, which stays null until setAct is called.
 */
public class EChoicenClassifyParams  extends GetCommonParams {

    private String act;

    public EChoicenClassifyParams(String url) {
        super(url);
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }
}
