package com.tordabex.common.result;

/**
 * Reply of a send request: {code, msg, data:{...}}.
 */
public class BaseSendResult<T> implements IResult {

    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
    private T data;
    private String verify;

    public BaseSendResult(String code, String desc, String verify) {
        this.code = code;
        this.msg = desc;
        this.verify = verify;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getVerify() {
        return verify;
    }
}
