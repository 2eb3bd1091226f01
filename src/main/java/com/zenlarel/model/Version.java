/*
 * Holds two integers, require and notify, read from JSON through Util's Gson, either as a single
 * object or as every object in a JSONArray.
 */
package com.zenlarel.model;

import com.google.gson.Gson;
import com.zenlarel.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Version {
    /**
     * A key missing from the JSON leaves its field at 0, because Gson skips fields it finds no
     * value for.
     */
    private int require,notify;

    /**
     * The no-argument constructor lets Gson instantiate the class directly before filling its
     * fields.
     */
    public Version() { super();}
    public Version(int require, int notify) {
        this.require = require;
        this.notify = notify;
    }



    public static Version parse(JSONObject jsonObject) throws JSONException {

        Gson gson = Util.gsonBuilder();
        Version versionObject = gson.fromJson(String.valueOf(jsonObject), Version.class);
        return versionObject;
    }

    /**
     * Parses one element at a time instead of through a TypeToken; getJSONObject throws
     * JSONException for any element that is not an object, which aborts the whole list.
     */
    public static ArrayList<Version> parseArray(JSONArray response) throws JSONException {

        ArrayList<Version> versionList = new ArrayList<Version>();
        int len = response.length();
        for (int i = 0; i < len; i++) {
            Version versionObject = parse(response.getJSONObject(i));
            versionList.add(versionObject);
        }

        return versionList;
    }

    public int getRequire() {
        return require;
    }

    public void setRequire(int require) {
        this.require = require;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }
}
