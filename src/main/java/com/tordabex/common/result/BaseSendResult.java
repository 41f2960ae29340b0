package com.tordabex.common.result;

/**
 * Reply of a send request: {code, msg, data:{...}}, the same shape as a data reply.
 */
public class BaseSendResult<T> extends BaseDataResult<T> {

    private static final long serialVersionUID = 1L;

    /**
     * The desc argument becomes msg.
     */
    public BaseSendResult(String code, String desc, String verify) {
        super(code, desc, verify);
    }
}
