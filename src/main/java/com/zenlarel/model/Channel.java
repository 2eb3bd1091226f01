/*
 * Serializable news-source record. Gson fills the id, name, image and follower count by field
 * name, and setters change the selected and notify flags.
 */
package com.zenlarel.model;

import java.io.Serializable;

/**
 * A news source; a Channel made from a name alone is a category header in the channel lists.
 */
public class Channel implements Serializable {
    private int id;
    private String name, image;
    private int followersCount;
    private boolean isSelected, isNotify, isCategory;

    /**
     * This is the only constructor and the only code that sets isCategory. Gson builds channels
     * without running it, so channels read from JSON keep the flag false.
     */
    public Channel(String name) {
        this.name = name;
        this.isCategory = true;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public boolean isCategory() {
        return isCategory;
    }
}
