package com.torvovex.helper.network.http;

/**
 * 智能回复参数
 */
public class AiParams extends GetCommonParams {
    private String uuid;
    private String code;

    public AiParams(String url) {
        super(url);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
