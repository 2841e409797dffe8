/*
 * Response that ClipJsonRespParser fills in two nested levels. data is an AllRed holding an
 * account string and a list of AllRedList entries, and each entry carries integer type_name, type,
 * num and page values.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class GetAllRedResponse extends CommonCodeResponse {
    public AllRed data;

    public class AllRedList {
        public int type_name;
        public int type;
        public int num;
        public int page;


    }

    public class AllRed {
        public String account;
        /**
         * The inner list reuses the name data, so the JSON nests a data array inside the outer
         * data object.
         */
        public List<AllRedList> data;
    }
}
