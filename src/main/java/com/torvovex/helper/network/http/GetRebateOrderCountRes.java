/*
 * Response that ClipJsonRespParser fills; data is a list of RebateOrderCountModel entries, each
 * holding moneytype, count and money as strings plus a list of strings.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;
import com.common.cliplib.util.AppGlobals;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class GetRebateOrderCountRes extends CommonCodeResponse {

    public List<RebateOrderCountModel> data;
  
    /**
     * Static nested class, so instances need no outer response object and can be created on their
     * own.
     */
    public static class RebateOrderCountModel implements Serializable {
        public String moneytype;
        public String count;
        public String money;
        public List<String> list;

        @Override
        public String toString() {
            // Builds a debug string, rendering list as JSON through the shared Gson: a null list
            // prints as null, and a list holding a and b prints as ["a","b"] inside the quotes.
            return "RebateOrderCountModel{" +
                    "moneytype='" + moneytype + '\'' +
                    ", count='" + count + '\'' +
                    ", money='" + money + '\'' +
                    ", list='" + AppGlobals.getGson().toJson(list) + '\'' +
                    '}';
        }
    }
}
