package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.ListCollectModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 收藏的清单列表
 */
@HttpResponse(parser = JsonRespParser.class)
public class ListCollectRes extends EncryptCommonResponse {
    private int total;
    private List<ListCollectModel> data;

    public int getTotal() {
        return total;
    }

    public List<ListCollectModel> getData() {
        return data;
    }
}
