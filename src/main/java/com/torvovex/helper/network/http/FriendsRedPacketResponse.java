/*
 * Response that ClipJsonRespParser fills; its data field holds one FriendsRedModel with a wxname,
 * a code string and an integer id, which stays 0 when absent.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class FriendsRedPacketResponse extends CommonCodeResponse {


    public class FriendsRedModel {
        public String wxname;
        public String code;
        public int id;


    }

    public FriendsRedModel data;


}
