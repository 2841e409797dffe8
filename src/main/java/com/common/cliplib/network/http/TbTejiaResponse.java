/*
 * Response parsed by ClipJsonRespParser with the same shape as TbKoulingResponse: one public
 * TbKouling field.
 */
package com.common.cliplib.network.http;

import com.common.cliplib.network.data.TbKouling;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class TbTejiaResponse extends CommonResponse {
    public TbKouling tbKouling;
}
