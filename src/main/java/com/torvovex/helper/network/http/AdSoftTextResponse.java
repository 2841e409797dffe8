package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response whose data holds four strings: title, link, img and description.
 * SoftText is a non-static inner class, so each instance keeps a reference to an enclosing
 * response.
 */
@HttpResponse(parser = JsonRespParser.class)
public class AdSoftTextResponse extends CommonCodeResponse {
    public SoftText data;

    public class SoftText {
        public String title;
        public String link;
        public String img;
        public String description;

    }

}
