/*
 * Parsed by ClipJsonRespParser into CommonCodeResponse plus a data object of four integer
 * counters: a total and a sign-in count for each of two platforms.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class SignNumResponse extends CommonCodeResponse{
	public class SignNummModel{
		/**
		 * 淘宝签到总数
		 */
		public int tbSum;
		/**
		 * 淘宝签到次数
		 */
		public int tbSignTimes;
		/**
		 * 京东签到总数
		 */
		public int jdSum;
		/**
		 * 京东签到次数
		 */
		public int jdSignTimes;
	}
	public SignNummModel data;
}
