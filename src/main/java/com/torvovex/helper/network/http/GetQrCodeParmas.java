/*
 * Request parameters on EncryptCommonParams: a public place field plus private jgRegId, accid and
 * platform values reached through getters and setters.
 */
package com.torvovex.helper.network.http;

/**
 * 二维码接口参数
 */
public class GetQrCodeParmas extends EncryptCommonParams {

    public String place;
    public GetQrCodeParmas(String uri) {
        super(uri);
    }
    /**
     * These three are private, so callers must set them through the setters below, unlike place.
     */
    private String jgRegId;
    private String accid;
    private String platform;
    public String getJgRegId() {
        return jgRegId;
    }

    public void setJgRegId(String jgRegId) {
        this.jgRegId = jgRegId;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
