/*
 * Response that ClipJsonRespParser fills with one NewProductModel in data. The price values mix
 * types: price is a string while discount and min_price are floats, so a caller has to convert
 * price before comparing it with the others.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class NewProductResponse extends CommonCodeResponse {

    public NewProductModel data;

    public class NewProductModel {
        public int id;
        public String name;
        public String img;
        public int standards_count;
        public int shop_count;
        public String price;
        public float discount;
        public float min_price;
        public String url;
        public int product_type;
        /**
         * Held as int, unlike the long time fields in other responses here.
         */
        public int edit_time;

    }

}
