/*
 * JsonRespParser decrypts this body before Gson fills codeimg and timestamp. A missing codeimg
 * stays null and a missing timestamp stays 0; both are read through the accessors below.
 */
package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class QrCodeRes extends EncryptCommonResponse {
    private String codeimg;

    private long timestamp;
    public String getCodeimg() {
        return codeimg;
    }
    
    public void setCodeimg(String codeimg) {
        this.codeimg = codeimg;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
