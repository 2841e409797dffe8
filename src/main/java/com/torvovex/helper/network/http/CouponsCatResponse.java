package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.CatModel;
import com.torvovex.helper.network.data.CouponModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 推荐的优惠券和它们的分类
 */
@HttpResponse(parser = JsonRespParser.class)
public class CouponsCatResponse extends EncryptCommonResponse {
    public List<CatModel> cat;
    private List<CouponModel> data;

    public List<CouponModel> getData() {
        return data;
    }
}
