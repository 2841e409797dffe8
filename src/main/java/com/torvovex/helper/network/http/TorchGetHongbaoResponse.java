package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class TorchGetHongbaoResponse extends EncryptCommonResponse {
    private String data;

    public String getData() {
        return data;
    }
}
