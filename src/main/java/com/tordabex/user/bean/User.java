/*
 * Serializable holder of account fields. The id, sex, school id and is_self are ints, so a value
 * that was never set reads as 0. The text fields read as null when they were never set. The
 * methods are plain getters and setters, with no checks or derived values.
 */
package com.tordabex.user.bean;

import java.io.Serializable;

/**
 * The logged-in user (and an entry of the account's student_list). Field names are the JSON keys.
 * A user without a token is logged out.
 */
public class User implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay readable only while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so "no id" cannot be told apart from an id of 0.
     */
    private int id;
    private String token;
    private String name;
    private String avatar;
    /**
     * Kept as an int code; this class gives the numbers no meaning and does not limit their range.
     */
    private int sex;
    private String birthday;
    private String mobile;
    private int schoolid;
    /**
     * An int flag that nothing here checks, so any number is accepted.
     */
    private int is_self;
    private String main_phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public int getIs_self() {
        return is_self;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

    public String getMain_phone() {
        return main_phone;
    }

    public void setMain_phone(String main_phone) {
        this.main_phone = main_phone;
    }
}
