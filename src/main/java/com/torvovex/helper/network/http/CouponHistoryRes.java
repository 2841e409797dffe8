package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.CouponHistoryModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 领券记录列表
 */
@HttpResponse(parser = JsonRespParser.class)
public class CouponHistoryRes extends EncryptCommonResponse {
    private int total;
    private List<CouponHistoryModel> data;

    public int getTotal() {
        return total;
    }

    public List<CouponHistoryModel> getData() {
        return data;
    }
}
