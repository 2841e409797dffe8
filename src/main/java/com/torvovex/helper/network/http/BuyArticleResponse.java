package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.BuyArticleModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response that holds a total, a timestamp and a list of BuyArticleModel.
 */
@HttpResponse(parser = JsonRespParser.class)
public class BuyArticleResponse extends  EncryptCommonResponse {

    public int total;
    public long timestamp;
   /**
    * Starts as an empty ArrayList, so a reader sees an empty list rather than null unless
    * something assigns another value.
    */
   public List<BuyArticleModel> data=new ArrayList<>() ;
}
