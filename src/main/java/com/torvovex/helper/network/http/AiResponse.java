package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response that adds no fields, so it exposes only what CommonResponse declares.
 */
@HttpResponse(parser = JsonRespParser.class)
public class AiResponse extends CommonResponse {



}
