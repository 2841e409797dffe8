/*
 * Response that ClipJsonRespParser fills, not JsonRespParser, with a HostModel in its data field
 * on top of CommonResponse.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonResponse;
import com.torvovex.helper.network.data.HostModel;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class HostResponse extends CommonResponse {
    public HostModel data;
}
