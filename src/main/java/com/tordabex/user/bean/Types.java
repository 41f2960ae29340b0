/*
 * Serializable pair of an id and a title, both plain strings, with getters and setters that do no
 * checks.
 */
package com.tordabex.user.bean;

import java.io.Serializable;

/**
 * A question type offered when asking a question.
 */
public class Types implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
