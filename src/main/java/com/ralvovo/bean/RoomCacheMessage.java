package com.ralvovo.bean;

/**
 * A room notification kept until the screen is ready: its id and its arguments.
 */
public class RoomCacheMessage {

    /**
     * key is 0 and objects null until set. The array is kept by reference.
     */
    private int key;
    private Object[] objects;

    public RoomCacheMessage() {
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public Object[] getObjects() {
        return objects;
    }

    public void setObjects(Object[] objects) {
        this.objects = objects;
    }
}
