package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response with its own int code, a boolean statue and a CommandModel data.
 * CommandModel is a static nested class, so it can be built without a response instance.
 */
@HttpResponse(parser = JsonRespParser.class)
public class AiFindCommandResponse extends CommonResponse {

    public int code;
    public boolean statue;
    public CommandModel data;

    public static class CommandModel {
        public String title;
        public String url;
        public String img;
    }


}
