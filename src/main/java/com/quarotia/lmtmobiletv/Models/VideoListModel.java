/*
 * A plain holder for one video's nine strings. VideoList fills it column by column from a DataSql
 * cursor before passing the list to a RecyclerView adapter.
 */
package com.quarotia.lmtmobiletv.Models;

/**
 * One video: ids, title, thumbnail, stream link, view and comment counts, description.
 */
public class VideoListModel {
    /**
     * Every value is a string, including the view and comment counts, which are never parsed here.
     * id has a setter but no getter. VideoList leaves comments and description unset, so they stay
     * null for its rows.
     */
    private String id, uid, puid, title, image, link, view, comments, description;

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
