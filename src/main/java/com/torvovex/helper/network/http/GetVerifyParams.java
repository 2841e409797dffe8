package com.torvovex.helper.network.http;

/**
 * 发送验证码参数
 */
public class GetVerifyParams extends EncryptCommonParams {
    private String phone;
    private String jgRegId;

    public GetVerifyParams(String url) {
        super(url);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setJgRegId(String jgRegId) {
        this.jgRegId = jgRegId;
    }
}
