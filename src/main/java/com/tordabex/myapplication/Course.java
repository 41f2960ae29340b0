/*
 * Holds one course as parsed from a reply, with a getter and setter per field and a lazily created
 * teacher list.
 */
package com.tordabex.myapplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course of the day list (day courses and the course lists). type "1" is an online course;
 * status "1" not started, "2" running, "3" ended. Field names are the JSON keys.
 */
public class Course implements Serializable {

    /**
     * Keeps the serialized form compatible when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String type_name;
    private String class_name;
    private String class_times;
    /**
     * Kept as text, so the status codes are the strings "1" to "3", not numbers.
     */
    private String status;
    private String address;
    /**
     * The room_id that YuanbaoApi.enterRoom and lookRoom take as their parameter.
     */
    private String room_id;
    private List<Teachers> teachers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_times() {
        return class_times;
    }

    public void setClass_times(String class_times) {
        this.class_times = class_times;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /** Never null: an empty list when the reply has none. */
    public List<Teachers> getTeachers() {
        // The created list is stored, so items added to the returned list stay in the course;
        // after setTeachers(null) a new empty list is made on the next call.
        if (teachers == null) {
            teachers = new ArrayList<>();
        }
        return teachers;
    }

    /**
     * Stores the given list itself, so later changes to it show through getTeachers.
     */
    public void setTeachers(List<Teachers> teachers) {
        this.teachers = teachers;
    }
}
