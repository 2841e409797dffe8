/*
 * Adds no fields; its constructor only passes isShare to setA.
 */
package com.torvovex.helper.network.http;

public class TorchShareParams extends ElevenParams {

	/**
	 * 请求 isShare 接口
	 */
	public TorchShareParams() {
		setA("isShare");
	}

}
