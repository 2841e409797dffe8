/*
 * Response parsed by ClipJsonRespParser that adds one public TbKouling field to the common
 * response fields.
 */
package com.common.cliplib.network.http;

import com.common.cliplib.network.data.TbKouling;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class TbKoulingResponse extends CommonResponse {

    public TbKouling tbKouling;
}
