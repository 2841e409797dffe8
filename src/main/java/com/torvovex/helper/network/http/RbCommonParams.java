/*
 * Bare CommonRebateParams subclass adding no fields, built from a request URI alone.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class RbCommonParams extends CommonRebateParams {

    public RbCommonParams(String uri) {
        super(uri);
    }
}
