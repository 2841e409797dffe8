package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.SelectBannerModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response on EncryptCommonResponse whose data is a list of SelectBannerModel
 * entries, null until assigned.
 */
@HttpResponse(parser = JsonRespParser.class)
public class BannerResponse extends EncryptCommonResponse {
    public List<SelectBannerModel> data ;
}
