/*
 * Response that ClipJsonRespParser fills; data is one ManualImportModel with an orderid string and
 * an add_time held as long.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class ManualImportResponse extends CommonCodeResponse {

    public ManualImportModel data;
    public class ManualImportModel {
      public String orderid;
      public long add_time;
    }


}
