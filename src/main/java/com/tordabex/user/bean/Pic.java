/*
 * Serializable holder of a single picture string, read and written through one unchecked getter
 * and setter pair.
 */
package com.tordabex.user.bean;

import java.io.Serializable;

/**
 * A picture address.
 */
public class Pic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
