/*
 * Extends the loopj RequestParams container with two private string constants and a no-argument
 * generateVerification method.
 */
package com.tordabex.common.param;

import com.loopj.android.http.RequestParams;

public class Params extends RequestParams {
	private final static String DEFAULT_USERID = ")(*&^%$#@!0987654321";

	//客户端签名密钥
	private final static String SIGN = "CLIENT_SIGN_KEY_PLACEHOLDER";

	public void generateVerification() {
	}

}
