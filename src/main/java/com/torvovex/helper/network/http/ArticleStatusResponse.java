package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response on EncryptCommonResponse with one String field, articleStatus.
 */
@HttpResponse(parser = JsonRespParser.class)
public class ArticleStatusResponse extends EncryptCommonResponse {

    public String articleStatus;
}
