package com.common.cliplib.network.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * 返利接口通用返回：code为状态码（200成功），msg为说明
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class CommonCodeResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
