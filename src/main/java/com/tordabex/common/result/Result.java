/*
 * Generic result that forwards code, message, count, record count, sum, data list, a raw untyped
 * map and verification string, in that order, to BaseResult's constructor.
 */
package com.tordabex.common.result;

import java.util.List;
import java.util.Map;

public class Result<T> extends BaseResult<T> {

	private static final long serialVersionUID = 1L;
	
	public Result(String resultCode, String resultMessage, String count, String recordCount,
			String resultSum, List<T> dataList, Map map, String verifyString) {
		super(resultCode, resultMessage, count, recordCount, resultSum, dataList, map, verifyString);
	}
	
}
