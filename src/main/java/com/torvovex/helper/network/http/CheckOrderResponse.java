package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * ClipJsonRespParser response whose data is a list of NewOrderModel, each pairing an orderid with
 * a moneytype string.
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class CheckOrderResponse extends CommonCodeResponse {

    public List<NewOrderModel> data;


    /**
     * This class is static nested and Serializable, so items can be serialized without a response
     * instance.
     */
    public static class NewOrderModel implements Serializable{
        public String moneytype;


        public String orderid;

        /**
         * Quotes both values, so orderid "7" and moneytype "a" print as
         * NewOrderModel{moneytype='a', orderid='7'}.
         */
        @Override
        public String toString() {
            return "NewOrderModel{" +
                    "moneytype='" + moneytype + '\'' +
                    ", orderid='" + orderid + '\'' +
                    '}';
        }
    }

}
