/*
 * Serializable category with a name and its channels, filled by Gson when Country.parseArray reads
 * a country list.
 */
package com.zenlarel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    private String name;
    private ArrayList<Channel> channels;

    public String getName() {
        return name;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
