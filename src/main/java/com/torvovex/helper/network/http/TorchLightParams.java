/*
 * Passes addUrl to setA on construction and adds a url string with a plain getter and setter.
 */
package com.torvovex.helper.network.http;

public class TorchLightParams extends ElevenParams {

	/**
	 * 请求 addUrl 接口
	 */
	public TorchLightParams() {
		setA("addUrl");
	}

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
