/*
 * Response that ClipJsonRespParser fills. data is a list of PriceRatioLogoModel entries, and each
 * entry pairs a brand_id string with an img and a title string. The brand_id string matches the
 * type that PriceRatioListParams sends.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class PriceRatioLogoResponse extends CommonCodeResponse {

    public List<PriceRatioLogoModel> data;

    public static class PriceRatioLogoModel implements Serializable {
        public String brand_id;
        public String img;
        public String title;
    }
}
