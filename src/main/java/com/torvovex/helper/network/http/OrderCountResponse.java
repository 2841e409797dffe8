/*
 * Response that ClipJsonRespParser fills; data is an OrderCountModel with an account string and an
 * integer count that reads 0 when absent.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class OrderCountResponse extends CommonCodeResponse {
    public OrderCountModel data;

    public class OrderCountModel {
        public String account;
        public int count;
    }

}
