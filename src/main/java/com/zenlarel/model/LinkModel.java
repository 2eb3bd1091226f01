/*
 * Immutable pair of a display name and a link, both set once in the constructor.
 */
package com.zenlarel.model;

public class LinkModel {
    private final String name, link;

    public LinkModel(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
