/*
 * Plain mutable holder of an image id, a title, a description and a key, each set and read through
 * its own accessor; nothing is validated.
 */
package com.jalmeren.jalmeren.newModel;

public class HomeViewModel {

    /**
     * Boxed, so a holder whose image was never set returns null from getImageId.
     */
    private Integer imageId;
    private String title;
    private String description;
    private String key;

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
