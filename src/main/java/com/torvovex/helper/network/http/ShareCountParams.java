/*
 * Request parameters for the share count: callers fill appid, accid, uuid, type and type_name, and
 * the constructor only forwards the url.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

/**
 * 获取分享的次数进度
 */
public class ShareCountParams extends CommonRebateParams {
	/** 大IP标记*/
	public String appid;

	/** 通用IP标记*/
	public String accid;

	/** 对应的accid标记的uuid*/
	public String uuid;
	/**
	 * 类型
	 */
	public int type;
	public int type_name;

	public ShareCountParams(String url) {
		super(url);
	}

}
