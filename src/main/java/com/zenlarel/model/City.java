package com.zenlarel.model;

/**
 * A city of the groups grid: the title shown and the name searched.
 */
public class City {
    /**
     * Both values are fixed at construction, so a City never changes.
     */
    private final String title, name;

    public City(String title, String name) {
        this.title = title;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}
