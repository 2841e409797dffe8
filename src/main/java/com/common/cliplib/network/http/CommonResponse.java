package com.common.cliplib.network.http;

/**
 * 通用返回：state表示是否成功，msg为说明
 */
public class CommonResponse {
    private boolean state;
    private String msg;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
