/*
 * Request parameters on CommonRebateParams with accid, appid and uuid strings, built from the
 * request URI.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class FriendsRedPacketParams extends CommonRebateParams {
    public String accid;
    public String appid;
    public String uuid;

    public FriendsRedPacketParams(String uri) {
        super(uri);
    }
}
