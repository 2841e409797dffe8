/*
 * Plain RequestParams with a fixed c value and two settable strings, uwx and a. The no-argument
 * constructor supplies a built-in url and a new GetParamsBuilder with no signs or cache keys, and
 * the four-argument constructor forwards whatever the caller passes.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.GetParamsBuilder;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

// Field names are sent as request parameter names.
public class ElevenParams extends RequestParams {
    /**
     * c is set at construction and has no setter or getter, so nothing outside the class can
     * change it.
     */
    private String c = "Eleven";

    private String uwx;
    private String a;

    public ElevenParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    public ElevenParams() {
        this("http://m.service.example/api.php", new GetParamsBuilder(), null, null);
    }

    public String getUwx() {
        return uwx;
    }

    public void setUwx(String uwx) {
        this.uwx = uwx;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }
}
