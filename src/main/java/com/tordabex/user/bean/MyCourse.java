/*
 * Serializable holder for one course entry, kept as flat string fields. Each getter returns its
 * field and each setter replaces it, with no parsing or checks. Because it is Serializable, it can
 * be passed whole as an Intent extra, as MyCourseFragment does.
 */
package com.tordabex.user.bean;

import java.io.Serializable;

/**
 * 我的课程
 */
public class MyCourse implements Serializable{
    private String id;
    /**
     * All three counts are kept as strings, so any arithmetic or sorting on them has to parse them
     * first.
     */
    private String hour_num;
    private String read_num;
    private String yue_num;
    private String title;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHour_num() {
        return this.hour_num;
    }

    public void setHour_num(String hour_num) {
        this.hour_num = hour_num;
    }

    public String getRead_num() {
        return this.read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public String getYue_num() {
        return this.yue_num;
    }

    public void setYue_num(String yue_num) {
        this.yue_num = yue_num;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
