/*
 * A plain holder for one comment's seven strings. Only name, comment, date and country can be read
 * back; uid, puid and email have setters but no getters in this class.
 */
package com.quarotia.lmtmobiletv.Models;

/**
 * One comment as the comment lists parse it from the "Comment" array.
 */
public class CommentModel {
    /**
     * All fields start as null and nothing is validated. date is kept as the text it arrived as
     * and is never parsed.
     */
    private String name, comment, date, uid, puid, email, country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
