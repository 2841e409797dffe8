package com.torvovex.helper.network.http;

/**
 * EncryptCommonParams subclass that carries one int page, which is 0 unless set.
 */
public class BrandSelectParams extends EncryptCommonParams{
    public int page;

    public BrandSelectParams(String url) {
        super(url);
    }
}
