package com.torvovex.helper.network.http;

/**
 * 退出登录参数
 */
public class LoginOutParams extends EncryptCommonParams {
    private String accid;
    private String jgRegId;

    public LoginOutParams(String url) {
        super(url);
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setJgRegId(String jgRegId) {
        this.jgRegId = jgRegId;
    }
}
