/*
 * Response parsed by ClipJsonRespParser that adds a RedCode payload in the data field to the
 * common response fields.
 */
package com.common.cliplib.network.http;

import com.common.cliplib.network.data.RedCode;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class RedCodeResponse extends CommonResponse {

    private RedCode data;

    public RedCode getData() {
        return data;
    }

    public void setData(RedCode data) {
        this.data = data;
    }
}
