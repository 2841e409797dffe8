/*
 * Adds no fields; its constructor only passes getZkl to setA.
 */
package com.torvovex.helper.network.http;

public class ZhikoulingParams extends ElevenParams {

	/**
	 * 获得直口令;
	 */
	public ZhikoulingParams() {
		setA("getZkl");
	}

}
