/*
 * JsonRespParser decrypts this class's body first, and Gson then fills the isSubcribe flag.
 */
package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class GetSubPriceStateResponse extends EncryptCommonResponse {

    /**
     * 订阅通知的时候为true， 取消通知的时候为false
     */
    public boolean isSubcribe;
}
