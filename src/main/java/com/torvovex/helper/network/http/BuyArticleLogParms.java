package com.torvovex.helper.network.http;

/**
 * EncryptCommonParams subclass with four public String fields: accid, uuid, jgRegId and tbttid.
 */
public class BuyArticleLogParms extends EncryptCommonParams {

    public String accid;
    public String uuid;
    public String jgRegId;
    public String tbttid;

    public BuyArticleLogParms(String url) {
        super(url);
    }
}
