/*
 * Response that ClipJsonRespParser fills from JSON, carrying its payload as an Exper in the data
 * field on top of the CommonResponse base.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonResponse;
import com.torvovex.helper.network.data.Exper;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class ExperResponse extends CommonResponse {
    private Exper data;

    public Exper getData() {
        return data;
    }

    public void setData(Exper data) {
        this.data = data;
    }
}
