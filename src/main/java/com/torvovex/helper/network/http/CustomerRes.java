package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response on EncryptCommonResponse with one String field, kefu.
 */
@HttpResponse(parser = JsonRespParser.class)
public class CustomerRes extends EncryptCommonResponse {
    public String kefu;
}
