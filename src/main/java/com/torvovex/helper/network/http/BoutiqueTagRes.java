package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response on CommonResponse with its own int code, a String data and a long time.
 */
@HttpResponse(parser = JsonRespParser.class)
public class BoutiqueTagRes extends CommonResponse {
    public int code;
    public String data;
    public long time;

}
