/*
 * Serializable holder for one replay entry: a list of Play items plus three strings, read and
 * written through plain getters and setters with no checks.
 */
package com.tordabex.user.bean;

import com.tordabex.myapplication.Play;

import java.io.Serializable;
import java.util.List;

/**
 * 课程回看
 */
public class PlayBack implements Serializable {
    /**
     * Java serialization of a PlayBack also needs this list and every Play in it to be
     * serializable, or it throws NotSerializableException.
     */
    private List<Play> video;
    private String teachername;
    private String starttime;
    private String lessonsname;

    public List<Play> getVideo() {
        return this.video;
    }

    public void setVideo(List<Play> video) {
        // Keeps the given list reference itself, so later changes made through the caller's list
        // show up through getVideo.
        this.video = video;
    }

    public String getTeachername() {
        return this.teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getStarttime() {
        return this.starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getLessonsname() {
        return this.lessonsname;
    }

    public void setLessonsname(String lessonsname) {
        this.lessonsname = lessonsname;
    }
}
