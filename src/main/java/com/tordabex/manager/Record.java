package com.tordabex.manager;

import java.io.Serializable;

/**
 * A voice recording in a homework: its file or address, its length in seconds and its playing
 * state in the list. Serializable, as lists of records are passed in Intents.
 */
public class Record implements Serializable {

    /**
     * Kept fixed so serialized records, such as those passed in Intents, stay readable. Changing
     * it makes records serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String path;
    private int second;
    private boolean isPlayed;
    private boolean isPlaying;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
