/*
 * Serializable data holder for one question entry, built from unchecked getter and setter pairs.
 * The status is plain text, so code that tests it must compare strings, such as "0", rather than
 * numbers. Pictures are a list of strings, created on first read so that readers never see null.
 */
package com.tordabex.user.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question I asked, with the school's reply (status "0" not answered yet).
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String contents;
    private String create_time;
    private String status;
    private String audit_remark;
    private String apply_time;
    private List<String> pictures;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stored exactly as given, with no check that the value is one of the known codes.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public void setAudit_remark(String audit_remark) {
        this.audit_remark = audit_remark;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    /** Never null: an empty list when the reply has none. */
    public List<String> getPictures() {
        // The created list is kept in the field, so strings added to the returned list stay with
        // this question.
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        return pictures;
    }

    /**
     * The list is kept without copying, and null is allowed here; the getter then replaces it on
     * its next call.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }
}
