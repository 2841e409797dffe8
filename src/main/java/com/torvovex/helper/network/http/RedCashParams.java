/*
 * Request parameters for the red envelope cash call: accid, uuid, envelope_code and id are set as
 * public fields, and the three constructors only forward to CommonRebateParams.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

public class RedCashParams extends CommonRebateParams{
	
	public String accid;
	public String uuid;
	public String envelope_code;
	public int id;
	public RedCashParams(String url, ParamsBuilder paramsBuilder, String[] signs,
			String[] cacheKeys) {
		super(url, paramsBuilder, signs, cacheKeys);
	}

	public RedCashParams(String url) {
		super(url);
	}

	public RedCashParams(String url, String cacheName) {
		super(url, cacheName);
	}

}
