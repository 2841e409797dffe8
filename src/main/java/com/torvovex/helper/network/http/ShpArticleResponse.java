/*
 * Parsed via JsonRespParser onto EncryptCommonResponse; the article list is private with only a
 * getter, so callers can read it but cannot reassign the field.
 */
package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.ShpArticleMode;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 *  购物口令 购物百科文章
 */
@HttpResponse(parser = JsonRespParser.class)
public class ShpArticleResponse extends EncryptCommonResponse {

    private List<ShpArticleMode> data;

    public List<ShpArticleMode> getData() {
        return data;
    }
}
