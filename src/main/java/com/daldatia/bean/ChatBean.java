package com.daldatia.bean;

/**
 * A user to whom the live room's chat can be sent privately (PrivateChatListView).
 */
public class ChatBean {
    /**
     * Name and id are fixed at construction; only selected changes, as the user picks or unpicks
     * this recipient.
     */
    private String name;
    private boolean selected;
    private String id;

    public ChatBean(String name, boolean selected, String id) {
        this.name = name;
        this.selected = selected;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }
}
