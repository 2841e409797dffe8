package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.CouponnLabelModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response on EncryptCommonResponse whose data is a list of CouponnLabelModel
 * entries.
 */
@HttpResponse(parser = JsonRespParser.class)
public class CouponLabelResponse extends EncryptCommonResponse {
    public List<CouponnLabelModel> data ;
}
