/*
 * Request parameters for reporting a rebate order: callers fill appid, accid, orderid and uuid,
 * and the three constructors only forward to CommonRebateParams.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

public class UpLoderParams extends CommonRebateParams {
	/** 大IP标记*/
	public String appid;

	/** 通用IP标记*/
	public String accid;

	/** 返利上报订单号*/
	public String orderid;

	/** uuid标记*/
	public String uuid;

	/**
	 * Takes the same four arguments as the parent and passes them through unchanged.
	 */
	public UpLoderParams(String url, ParamsBuilder paramsBuilder, String[] signs,
			String[] cacheKeys) {
		super(url, paramsBuilder, signs, cacheKeys);
	}

	public UpLoderParams(String url) {
		super(url);
	}

	public UpLoderParams(String url, String cacheName) {
		super(url, cacheName);
	}

}
