package com.tordabex.myapplication;

import java.io.Serializable;

/**
 * A recording of an ended class: its address and the label shown in the list.
 */
public class Play implements Serializable {

    /**
     * Kept fixed so serialized recordings stay readable; changing it breaks reading ones
     * serialized before.
     */
    private static final long serialVersionUID = 1L;

    private String https_playpath;
    private String part;

    public String getHttps_playpath() {
        return https_playpath;
    }

    public void setHttps_playpath(String https_playpath) {
        this.https_playpath = https_playpath;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }
}
