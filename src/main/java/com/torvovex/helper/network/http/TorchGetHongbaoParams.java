/*
 * Adds no fields; its constructor only passes getUrl to setA.
 */
package com.torvovex.helper.network.http;

public class TorchGetHongbaoParams extends ElevenParams {

	/**
	 * 请求 getUrl 接口
	 */
	public TorchGetHongbaoParams() {
		setA("getUrl");
	}

}
