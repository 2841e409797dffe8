package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class CommonRes extends EncryptCommonResponse {
}
