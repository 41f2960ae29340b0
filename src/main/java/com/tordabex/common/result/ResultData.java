/*
 * Generic result whose constructor passes code, message, token, verification string and data list
 * to BaseResultData in the same order.
 */
package com.tordabex.common.result;

import java.util.List;

public class ResultData<T> extends BaseResultData<T> {

	private static final long serialVersionUID = 1L;

	public ResultData(String resultCode, String resultMessage, String token, String verifyString, List<T> dataList) {
		super(resultCode, resultMessage, token, verifyString, dataList);
	}

}
