package com.tordabex.user.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A homework task of my task list. status "3" is not submitted yet; online "1" is an online
 * class. id is text, as it is passed on as a String extra.
 */
public class Task implements Serializable {

    /**
     * Fixed, so a serialized copy still reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    /**
     * online and status are text: compare them with equals, e.g. "1".equals(online), which also
     * copes with a null value.
     */
    private String online;
    private String teacher_avatar;
    private String teacher_name;
    private String class_name;
    private String times;
    private String contents;
    private String status;
    private List<String> images;
    private List<String> videos;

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

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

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

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Never null: an empty list when the reply has none. */
    public List<String> getImages() {
        // The created list is kept in the field. Later calls return the same list, so additions
        // through it stay.
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /** Never null: an empty list when the reply has none. */
    public List<String> getVideos() {
        // As with images, the new list is stored, so it is the same list on every call.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = videos;
    }
}
