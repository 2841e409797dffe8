/*
 * JsonRespParser decrypts this body before Gson fills data with ScPlatformMode entries. Only a
 * getter exists, so data is set only by parsing.
 */
package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.ScPlatformMode;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class PlatformResponse extends EncryptCommonResponse {
    private List<ScPlatformMode> data;

    public List<ScPlatformMode> getData() {
        return data;
    }
}
