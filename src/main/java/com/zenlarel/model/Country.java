/*
 * Serializable country record with an id, a name and categories, which Gson fills by matching
 * field names.
 */
package com.zenlarel.model;

import com.google.gson.reflect.TypeToken;
import com.zenlarel.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A country with its categories of channels, parsed by field name.
 */
public class Country implements Serializable {
    private int id;
    private String name;
    private ArrayList<Category> categories;

    public static ArrayList<Country> parseArray(JSONArray response) {
        // The array is turned into text and Gson reads it as ArrayList<Country>. The anonymous
        // TypeToken keeps the element type that erasure would lose. Keys missing from the JSON
        // leave fields at null or 0.
        return Util.gsonBuilder().fromJson(String.valueOf(response), new TypeToken<ArrayList<Country>>() {}.getType());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
