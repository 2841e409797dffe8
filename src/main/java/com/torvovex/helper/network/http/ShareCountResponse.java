/*
 * Parsed by ClipJsonRespParser into CommonCodeResponse plus a data object with a single integer
 * share_count.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * 获取分享的进度接口返回
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class ShareCountResponse extends CommonCodeResponse {

	/**
	 * Non-static inner class, so each instance is tied to an enclosing response.
	 */
	public class Count {
		/**
		 * 分享次数
		 */
		public int share_count;
	}

	public Count data;
}
