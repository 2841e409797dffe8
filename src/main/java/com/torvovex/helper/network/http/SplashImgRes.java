/*
 * Parsed via JsonRespParser into CommonResponse plus its own code field and a data object holding
 * the splash image url and click type.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 *
 * 开机闪屏页
 *
 */

@HttpResponse(parser = JsonRespParser.class)
public class SplashImgRes extends CommonResponse {

    /**
     * 返回code
     */
    public int code;
    public SplashModel data;

    /**
     * Serializable, so the splash data can be stored or passed on as a whole object.
     */
    public class SplashModel implements Serializable {
        /**
         * 获取开机闪屏图url
         */
        public String url;
        /**
         * 获取开机闪屏点击类型
         */
        public int type;
    }

}
