/*
 * Response that ClipJsonRespParser fills; data is a list of OrderNumModel entries, each pairing an
 * integer count with an integer moneytype.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class OrderNumResponse extends CommonCodeResponse {

    public List<OrderNumModel> data;

    public class OrderNumModel {
      public int count;
      public int moneytype;
    }
}
