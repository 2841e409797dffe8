package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;
import com.torvovex.helper.network.data.ActpackageListItemModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response body parsed by ClipJsonRespParser, holding the CommonCodeResponse fields plus a data
 * object with a float cash total, an int count and a list of ActpackageListItemModel items.
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class ActRedpackageResponse extends CommonCodeResponse {

    public RebateList data;

    public class RebateList {
        public float allcash;
        public int count;
        public List<ActpackageListItemModel> list ;

    }

}
