/*
 * Adds only appid to CommonRebateParams; the constructor forwards the url.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class SurpriseWordParams extends CommonRebateParams {

	/** 大IP标记*/
	public String appid;
	
	public SurpriseWordParams(String url) {
		super(url);
	}

}
