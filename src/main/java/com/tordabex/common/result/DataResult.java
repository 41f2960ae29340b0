/*
 * Generic result that passes a result code, message and verification string unchanged to
 * BaseDataResult's constructor.
 */
package com.tordabex.common.result;

public class DataResult<T> extends BaseDataResult<T> {

	private static final long serialVersionUID = 1L;

	public DataResult(String resultCode, String resultMessage, String verifyString) {
		super(resultCode, resultMessage, verifyString);
	}

}
