/*
 * Response that ClipJsonRespParser fills: data is a list of PriceRatioListModel items and
 * total_count an overall count. The model can also be built directly through its ten-argument
 * constructor. That constructor fills every field except schemeRedPakage.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class PriceRatioListResponse extends CommonCodeResponse {

    public List<PriceRatioListModel> data;
    public int total_count;

    public static class PriceRatioListModel implements Serializable {
        public String name;
        public int standards_count;
        public int shop_count;
        public float discount;
        public float price;
        public int product_id;
        public String product_img;
        public String url;
        /**
         * Neither parsing nor the constructor sets this to true unless the JSON carries it, so a
         * true value normally comes from direct assignment.
         */
        public boolean schemeRedPakage=false;//是否显示红包


        /**
         * mode is stored in m, and kind_id is assigned here although it is declared below;
         * declaration order does not matter for assignment.
         */
        public PriceRatioListModel(String name, int standards_count, int shop_count, float discount, float price, int product_id, String product_img, String url, int kind_id, int mode) {
            this.name = name;
            this.standards_count = standards_count;
            this.shop_count = shop_count;
            this.discount = discount;
            this.price = price;
            this.product_id = product_id;
            this.product_img = product_img;
            this.url = url;
            this.kind_id = kind_id;
            this.m = mode;
        }

        public int kind_id;
        /**
         * The class has no no-argument constructor, so Gson creates instances without running
         * field initializers. m and schemeRedPakage still read 0 and false only because those
         * equal the type defaults; a different initializer would not apply to parsed items.
         */
        public int m = 0;
    }
}
