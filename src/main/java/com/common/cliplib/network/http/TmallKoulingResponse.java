/*
 * Response parsed by ClipJsonRespParser that adds a TmallKouling payload to the common response
 * fields, exposed as tmallShareExt through a getter and setter.
 */
package com.common.cliplib.network.http;

import com.common.cliplib.network.data.TmallKouling;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class TmallKoulingResponse extends CommonResponse {
    private TmallKouling tmallShareExt;

    public TmallKouling getTmallShareExt() {
        return tmallShareExt;
    }

    public void setTmallShareExt(TmallKouling tmallShareExt) {
        this.tmallShareExt = tmallShareExt;
    }
}
