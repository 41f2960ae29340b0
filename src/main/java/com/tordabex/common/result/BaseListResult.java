package com.tordabex.common.result;

import java.util.List;

/**
 * Reply whose data is a JSON array: {code, msg, data:[...]}. The elements are kept as Gson
 * parsed them (List<Object>) and getData() is raw, so a caller can read an element of any JSON
 * kind (e.g. a nested array) without a cast to T being inserted.
 */
public class BaseListResult<T> implements IResult {

    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
    private List<Object> data;
    private String verify;

    @SuppressWarnings("unchecked")
    public BaseListResult(String code, String desc, List<T> list, String verify) {
        this.code = code;
        this.msg = desc;
        // The raw cast keeps the same list object. Its elements are never checked to be T.
        this.data = (List) list;
        this.verify = verify;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A raw List, so reading an element gives Object and inserts no cast to T.
     */
    public List getData() {
        return data;
    }

    public String getVerify() {
        return verify;
    }
}
