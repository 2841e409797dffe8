/*
 * Response type for the rebate configuration call; its body is parsed by ClipJsonRespParser, as
 * the xUtils @HttpResponse annotation declares, with the payload held in data.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.data.RbConfigModel;
import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * 获取返利配置
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class RbConfigResponse extends CommonResponse{
	public RbConfigModel data;
}
