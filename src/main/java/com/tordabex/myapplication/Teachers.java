/*
 * Serializable holder for one teacher of a course: an avatar address and a name, each a plain
 * string field with a getter and a setter.
 */
package com.tordabex.myapplication;

import java.io.Serializable;

/**
 * A teacher of a course: avatar address and name.
 */
public class Teachers implements Serializable {

    /**
     * A fixed serial version keeps saved instances readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    private String teacher_avatar;
    private String teacher_name;

    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public void setTeacher_avatar(String teacher_avatar) {
        this.teacher_avatar = teacher_avatar;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }
}
