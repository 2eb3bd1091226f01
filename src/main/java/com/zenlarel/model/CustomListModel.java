/*
 * Gson fills these items from JSON by exact field names, including the underscored ones.
 */
package com.zenlarel.model;

import com.google.gson.reflect.TypeToken;
import com.zenlarel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * An item of one of the server's custom lists (day events, label, ads, dignitaries, settings).
 */
public class CustomListModel {
    /**
     * The col_integer_ fields are Strings, so Gson accepts either JSON numbers or strings for
     * them; for example 5 is read as "5".
     */
    private String title, description, name, col_integer_1, col_integer_2, col_integer_3;
    private List<Image> images;

    public static ArrayList<CustomListModel> parseArray(JSONArray response) {
        // A null array turns into the text "null", which Gson reads as a null list, not an empty
        // one.
        return Util.gsonBuilder().fromJson(String.valueOf(response), new TypeToken<ArrayList<CustomListModel>>() {}.getType());
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getCol_integer_1() {
        return col_integer_1;
    }

    public String getCol_integer_2() {
        return col_integer_2;
    }

    public String getCol_integer_3() {
        return col_integer_3;
    }

    public List<Image> getImages() {
        return images;
    }
}
