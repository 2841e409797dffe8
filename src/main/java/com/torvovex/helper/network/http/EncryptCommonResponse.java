package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * 加密接口的通用返回：success表示是否成功，msg为说明
 */
@HttpResponse(parser = JsonRespParser.class)
public class EncryptCommonResponse {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
