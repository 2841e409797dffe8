package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response that declares its own int code and a plain String data on top of
 * CommonResponse.
 */
@HttpResponse(parser = JsonRespParser.class)
public class AiAskGreetResponse extends CommonResponse {

    public int code;
    public String data;



}
