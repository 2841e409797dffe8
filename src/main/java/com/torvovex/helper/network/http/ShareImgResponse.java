/*
 * Parsed by ClipJsonRespParser into CommonCodeResponse plus a data object with the image address
 * and title strings used for sharing.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * 分享到朋友圈的图片
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class ShareImgResponse extends CommonCodeResponse {

	public class ShareImgModel {
		/**
		 * 分享到朋友圈展示图片
		 */
		public String img;
		/**
		 * 分享到朋友圈描述
		 */
		public String title;
	}

	public ShareImgModel data;
}
