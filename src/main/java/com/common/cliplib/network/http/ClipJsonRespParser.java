package com.common.cliplib.network.http;

import com.common.cliplib.util.AppGlobals;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 把返回的json直接解析成结果类
 */
public class ClipJsonRespParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return AppGlobals.getGson().fromJson(result, resultClass);
    }
}
