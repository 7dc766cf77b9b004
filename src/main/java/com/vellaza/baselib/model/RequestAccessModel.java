/*
 * Holds the requester's name, mobile number, email and free-text comment as plain strings, with no
 * checks on format or presence.
 */
package com.vellaza.baselib.model;

/**
 * Request body of an access request.
 */
public class RequestAccessModel {
    private String name;
    /**
     * Field names serve as the wire keys, so mobile_number must keep its underscore unless an
     * annotation renames it.
     */
    private String mobile_number;
    private String email;
    private String comment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
