/*
 * Carries only appid on top of CommonRebateParams; the constructor forwards the url.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class ShareImgParams extends CommonRebateParams {
	/** 大IP标记*/
	public String appid;

	public ShareImgParams(String url) {
		super(url);
	}

}
