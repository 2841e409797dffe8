package com.torvovex.helper.network.http;

/**
 * EncryptCommonParams subclass that carries an int page and a String day.
 */
public class BuyArticleParms extends EncryptCommonParams {

    public int page;
    public String day;

    public BuyArticleParms(String url) {
        super(url);
    }
}
