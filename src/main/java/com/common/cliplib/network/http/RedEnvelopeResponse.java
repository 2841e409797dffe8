/*
 * Response parsed by ClipJsonRespParser whose data holds an envelope code and a coupon count, both
 * kept as strings.
 */
package com.common.cliplib.network.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class RedEnvelopeResponse extends CommonCodeResponse {
    public RedEnvelopeModel data;

    public class RedEnvelopeModel {
        public String envelope_code;
        public String find_coupon_count;
    }
}
