package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * ClipJsonRespParser response whose data is a CommitSucModel. It holds a list of ResultData, one
 * per order with orderCode, orderid and info, plus a long mtime.
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class CommitAllOrderResponse extends CommonCodeResponse {

    public CommitSucModel data;

    public static class ResultData {
        public int orderCode;

        public String orderid;

        public String info;

        /**
         * Prints orderCode under the label code, so orderCode 2, orderid "x" and info "ok" give
         * ResultData{code=2, orderid='x', info='ok'}.
         */
        @Override
        public String toString() {
            return "ResultData{" +
                    "code=" + orderCode +
                    ", orderid='" + orderid + '\'' +
                    ", info='" + info + '\'' +
                    '}';
        }

    }


    public static class CommitSucModel {
        public List<ResultData> orderlist;
        public long mtime;

        /**
         * Prints mtime under the label add_time and prints the list through each ResultData
         * toString.
         */
        @Override
        public String toString() {
            return "CommitSucModel{" +
                    "orderlist=" + orderlist +
                    ", add_time=" + mtime +
                    '}';
        }
    }


}
