package com.ralvovo.bean;

/**
 * A whiteboard callback kept until the whiteboard is ready: its name and its arguments.
 */
public class WhiteboardMsgCache {

    /**
     * key and msg are null until set. The array is kept by reference.
     */
    private String key;
    private Object[] msg;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object[] getMsg() {
        return msg;
    }

    public void setMsg(Object[] msg) {
        this.msg = msg;
    }
}
