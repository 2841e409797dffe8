package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.data.StrategyModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response with its own int code. Its data groups two lists, coupons of CouponModel
 * and strategys of StrategyModel, in the static nested class CouponAndStrateData.
 */
@HttpResponse(parser = JsonRespParser.class)
public class AiFindGoodsResponse extends CommonResponse {

    public int code;
    public CouponAndStrateData data;

    public static class CouponAndStrateData {
        public List<CouponModel> coupons;
        public List<StrategyModel> strategys;
    }

}
