/*
 * Serializable holder of five room-join strings with plain getters and setters, so it can be put
 * into an Intent extra or a Bundle. No value is checked or converted here; callers parse the
 * numeric strings themselves.
 */
package com.tordabex.user.bean;

import java.io.Serializable;

/**
 * Join parameters of a live room (enterRoom reply). Numbers arrive as text such as "2.0".
 */
public class ClassRoom implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String serial;
    private String userrole;
    private String nickname;
    private String password;
    private String userid;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getUserrole() {
        return userrole;
    }

    public void setUserrole(String userrole) {
        this.userrole = userrole;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
