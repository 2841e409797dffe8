/*
 * Exposes a read-only isShow flag, parsed via JsonRespParser; it stays false unless parsing sets
 * it.
 */
package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class RedPackStateResponse extends EncryptCommonResponse{

    private boolean isShow;
    
    public boolean isShow() {
        return isShow;
    }
}
