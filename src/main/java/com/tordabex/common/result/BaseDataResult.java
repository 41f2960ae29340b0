/*
 * Holds a reply with one data object; the constructor sets only code, msg and verify, so getData
 * stays null unless the field is filled some other way.
 */
package com.tordabex.common.result;

/**
 * Reply with a single data object: {code, msg, data:{...}}.
 */
public class BaseDataResult<T> implements IResult {

    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
    private T data;
    private String verify;

    public BaseDataResult(String code, String msg, String verify) {
        this.code = code;
        this.msg = msg;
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
