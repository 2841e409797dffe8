/*
 * Request parameters for the red envelope history list: callers fill appid, accid, uuid, state and
 * type after construction, and the three constructors only forward to CommonRebateParams.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

public class RedPackageHisListParams extends CommonRebateParams {

	/** 大IP标记*/
	public String appid;

	/** 通用IP标记*/
	public String accid;

	/** uuid标记*/
	public String uuid;
	
	/** 状态*/
	public int state;
	
	/** 类型*/
	public int type;
	
	public RedPackageHisListParams(String url, ParamsBuilder paramsBuilder, String[] signs,
			String[] cacheKeys) {
		super(url, paramsBuilder, signs, cacheKeys);
	}

	public RedPackageHisListParams(String url) {
		super(url);
	}

	public RedPackageHisListParams(String url, String cacheName) {
		super(url, cacheName);
	}

}
