/*
 * Serializable result contract whose two constants give the result-code strings for failure and
 * success.
 */
package com.tordabex.common.result;

import java.io.Serializable;

public interface IResult extends Serializable {

    /**
     * 表示返回失败
     */
    static final String RESULT_FAILURE = "fail";
    /**
     * 表示返回成功
     */
    static final String RESULT_SUCCESS = "success";
}
