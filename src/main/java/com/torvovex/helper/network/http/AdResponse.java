package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.AdModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class AdResponse extends EncryptCommonResponse {
    private List<AdModel> data;

    public List<AdModel> getData() {
        return data;
    }
}
