/*
 * An xUtils ParamsBuilder that adds no parameters, no signing, no cache key and no custom SSL
 * socket factory. Only buildUri does any work.
 */
package com.common.cliplib.network.http;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;

public class GetParamsBuilder implements ParamsBuilder {

    @Override
    public void buildParams(RequestParams params) {
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) {
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest request) {
        // Uses the host from the request's HttpRequest annotation as the whole URI, with nothing
        // appended.
        return request.host();
    }

    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeys) {
        return null;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }
}
