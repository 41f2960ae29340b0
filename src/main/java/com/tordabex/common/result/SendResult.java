/*
 * Generic send result that forwards a result code, description and verification string unchanged
 * to BaseSendResult's constructor.
 */
package com.tordabex.common.result;

public class SendResult<T> extends BaseSendResult<T> {

    private static final long serialVersionUID = 1L;

    public SendResult(String resultCode, String resultDescription, String verifyString) {
        super(resultCode, resultDescription, verifyString);
    }

}
