package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * ClipJsonRespParser response whose data holds a count, an account and a list of CoinAndBeanModel
 * records, each with id, num, create_time, platform and account.
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class CoinAndBeanListResponse extends CommonCodeResponse {
    public CoinAndBeanDataModel data;

    /**
     * Both data classes are non-static inner classes, so each instance keeps a reference to an
     * enclosing response.
     */
    public class CoinAndBeanDataModel{
        public int count;
        public String account;
        public List<CoinAndBeanModel> list;
    }

    public class CoinAndBeanModel{
        public int id;
        public int num;
        public String create_time;
        public int platform;
        public String account;
    }
}
