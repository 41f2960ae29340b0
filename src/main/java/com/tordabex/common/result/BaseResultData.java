/*
 * Carries a reply with a token beside its list; every field is set once by the constructor and
 * only read afterwards, as there are no setters.
 */
package com.tordabex.common.result;

import java.util.List;

/**
 * Reply that carries a token and a list: {code, msg, token, data:[...]}.
 */
public class BaseResultData<T> implements IResult {

    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
    private String token;
    private String verify;
    /**
     * May be null if the constructor received null; getData hands back this same list, not a copy.
     */
    private List<T> data;

    public BaseResultData(String code, String msg, String token, String verify, List<T> data) {
        this.code = code;
        this.msg = msg;
        this.token = token;
        this.verify = verify;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getVerify() {
        return verify;
    }

    public List<T> getData() {
        return data;
    }
}
