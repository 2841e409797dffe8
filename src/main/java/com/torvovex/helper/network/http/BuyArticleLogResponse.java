package com.torvovex.helper.network.http;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response on EncryptCommonResponse whose data is a list of plain strings.
 */
@HttpResponse(parser = JsonRespParser.class)
public class BuyArticleLogResponse extends  EncryptCommonResponse {

    public List<String> data;
}
