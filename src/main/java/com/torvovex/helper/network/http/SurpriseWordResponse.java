/*
 * Parsed by ClipJsonRespParser into CommonResponse plus a code and a list of serializable word
 * entries whose start and end times arrive in seconds.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonResponse;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class SurpriseWordResponse extends CommonResponse {

    public static class SurpWord implements Serializable {
        public String name;
        public int keyword_code;

        //开始时间
        private long begin_time;
        //结束时间
        private long end_time;
        //天卡的开始和结束时间
        public String send_begin_time;
        /**
         * These two stay raw strings and get no unit conversion.
         */
        public String send_end_time;
        //天卡更新后提示语
        public String message;

        //返回的是秒所以需要乘以1000
        public long getBegin_time() {
            // The result is in milliseconds, e.g. 1500 becomes 1500000; the private field still
            // holds seconds, so read it only through this getter.
            return begin_time * 1000;
        }

        /**
         * Same conversion as getBegin_time, so both ends compare in one unit.
         */
        public long getEnd_time() {
            return end_time * 1000;
        }
    }

    public int code;
    public List<SurpWord> data;
}
