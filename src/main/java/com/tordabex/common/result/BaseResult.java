package com.tordabex.common.result;

import java.util.List;
import java.util.Map;

/**
 * Reply of the app's web API: {code, msg, data:{...}}. data is kept as a raw Map (callers read
 * it as Map whatever T is); dataList holds the parsed list of a list screen (getData1()).
 */
public class BaseResult<T> implements IResult {

    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
    /**
     * The counts are kept as the strings the server sends; callers parse them.
     */
    private String count;
    private String recordCount;
    private String sum;
    /**
     * Callers read the "data" object here as a Map whatever T is.
     */
    private Map data;
    /**
     * A list screen's items. They are set by this constructor and read through getData1().
     */
    private List<T> dataList;
    private String verify;

    public BaseResult(String code, String msg, String count, String recordCount, String sum,
                      List<T> dataList, Map map, String verify) {
        this.code = code;
        this.msg = msg;
        this.count = count;
        this.recordCount = recordCount;
        this.sum = sum;
        this.dataList = dataList;
        this.data = map;
        this.verify = verify;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCount() {
        return count;
    }

    public String getRecordCount() {
        return recordCount;
    }

    public String getSum() {
        return sum;
    }

    public Map getData() {
        return data;
    }

    public List<T> getData1() {
        return dataList;
    }

    public String getVerify() {
        return verify;
    }
}
