/*
 * Request parameters on EncryptCommonParams carrying accid, jgRegId and id as strings.
 */
package com.torvovex.helper.network.http;

public class GetSubPriceStateParams extends EncryptCommonParams {

    public String accid;
    public String jgRegId;
    public String id;
    public GetSubPriceStateParams(String uri) {
        super(uri);
    }
}
