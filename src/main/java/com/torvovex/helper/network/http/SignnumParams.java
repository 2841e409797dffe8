/*
 * Adds appid and account fields to CommonRebateParams; the constructor only forwards the url.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class SignnumParams extends CommonRebateParams{
	/** 大IP标记*/
	public String appid;
	public String account;
	public SignnumParams(String url) {
		super(url);
	}
	
}
