package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;
import com.torvovex.helper.network.data.AppUserModel;

import org.xutils.http.annotation.HttpResponse;

/**
 * ClipJsonRespParser response whose data is a single AppUserModel, next to the fields it inherits
 * from CommonCodeResponse.
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class AppGetUserResponse extends CommonCodeResponse {

    public AppUserModel data;
}
