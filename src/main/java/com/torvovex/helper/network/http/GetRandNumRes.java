/*
 * Response that ClipJsonRespParser fills; data is a GetRandNumModel whose account and num both
 * arrive as strings, not numbers.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class GetRandNumRes extends CommonCodeResponse {
    public GetRandNumModel data;
    public class GetRandNumModel {
        public String account;
        public String num;


    }
}
