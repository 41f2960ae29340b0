/*
 * Serializable data holder for one lesson entry. It is built from getter and setter pairs that do
 * no checks. The one exception is the teacher list, which is created on first read so that callers
 * can loop over it without testing for null.
 */
package com.tordabex.user.bean;

import com.tordabex.myapplication.Teachers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A lesson of one of my courses: title, time, lesson count and cost, place, online or not, and
 * its teachers.
 */
public class CourseDetail implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay readable only while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String class_times;
    private String pin_num;
    private String pin_moneys;
    private String address;
    private String type;
    private String type_name;
    private List<Teachers> teachers;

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

    public String getClass_times() {
        return class_times;
    }

    public void setClass_times(String class_times) {
        this.class_times = class_times;
    }

    public String getPin_num() {
        return pin_num;
    }

    public void setPin_num(String pin_num) {
        this.pin_num = pin_num;
    }

    public String getPin_moneys() {
        return pin_moneys;
    }

    public void setPin_moneys(String pin_moneys) {
        this.pin_moneys = pin_moneys;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /** Never null: an empty list when the reply has none. */
    public List<Teachers> getTeachers() {
        // The new list is stored in the field, so teachers added through the returned list are
        // kept. After setTeachers(null), the next call creates a fresh empty list.
        if (teachers == null) {
            teachers = new ArrayList<>();
        }
        return teachers;
    }

    /**
     * The caller's list is kept as is, not copied, so the caller's later changes show through
     * getTeachers.
     */
    public void setTeachers(List<Teachers> teachers) {
        this.teachers = teachers;
    }
}
