/*
 * Parsed by ClipJsonRespParser into CommonCodeResponse plus a data object whose single cash field
 * is kept as a string.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class RedCashResponse extends CommonCodeResponse{
	public class RedCashModel{
		public String cash;
	}
	public RedCashModel data;
}
