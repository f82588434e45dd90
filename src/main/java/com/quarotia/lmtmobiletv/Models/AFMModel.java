/*
 * A plain holder for one AFMAdapter row's four strings. Nothing is checked, so any field stays
 * null until it is set.
 */
package com.quarotia.lmtmobiletv.Models;

/**
 * One AFMAdapter row: an image URL, a title, descriptions and an episode label.
 */
public class AFMModel {
    /**
     * In the tests, title, descriptions and episode fill the row's three text views, and image is
     * the URL of the picture the row loads.
     */
    private String image, title, descriptions, episode;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }
}
