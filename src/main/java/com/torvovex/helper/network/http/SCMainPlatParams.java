/*
 * Adds nothing to EncryptCommonParams beyond a constructor that forwards the url.
 */
package com.torvovex.helper.network.http;

public class SCMainPlatParams extends EncryptCommonParams {

	public SCMainPlatParams(String url) {
		super(url);
	}

}
