/*
 * Parsed via JsonRespParser into CommonResponse plus a code and a payload holding a list of start
 * and end string pairs.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class TbSymbolResponse extends CommonResponse {
    public class TbSymbol {
        public List<SymbolModel> symbol;
    }

    public class SymbolModel {
        public String end;
        public String start;
    }

    public int code;
    public TbSymbol data;

}
