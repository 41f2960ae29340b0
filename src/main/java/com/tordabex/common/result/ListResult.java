/*
 * Generic list result that forwards a result code, description, data list and verification string
 * unchanged to BaseListResult's constructor.
 */
package com.tordabex.common.result;

import java.util.List;

public class ListResult<T> extends BaseListResult<T> {

	private static final long serialVersionUID = 1L;

	public ListResult(String resultCode, String resultDescription, List<T> dataList, String verifyString) {
		super(resultCode, resultDescription, dataList,verifyString);
	}

}
