/*
 * Reads a reply's numeric response code and msg text through Gson; absent keys leave 0 and null.
 */
package com.zenlarel.model;

import com.zenlarel.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseModel {
    private int response;
    private String msg;

    public static ResponseModel parse(JSONObject jsonObject) throws JSONException {
        return Util.gsonBuilder().fromJson(String.valueOf(jsonObject), ResponseModel.class);
    }

    public int getResponse() {
        return response;
    }

    public String getMsg() {
        return msg;
    }
}
