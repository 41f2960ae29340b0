package com.daldatia.bean;

/**
 * A student with a raised hand (live room's hand list).
 */
public class HandRoomuserList {
    private final String id;
    private final String name;

    /**
     * Unlike the other beans, neither value is turned from null into an empty string.
     */
    public HandRoomuserList(String peerId, String nickname) {
        this.id = peerId;
        this.name = nickname;
    }

    /**
     * The user's peer id.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
