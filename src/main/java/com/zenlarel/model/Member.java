/*
 * Gson reads the member record. The nested member field lets the same class read a bare record or
 * one wrapped under a member key; the unused level stays null.
 */
package com.zenlarel.model;

import com.zenlarel.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's member record; update-member wraps it as {"member":{...}}.
 */
public class Member {
    private boolean enabled_notification;
    private Member member;

    public static Member parse(JSONObject jsonObject) throws JSONException {
        // A missing enabled_notification key leaves the flag false.
        return Util.gsonBuilder().fromJson(String.valueOf(jsonObject), Member.class);
    }

    public boolean getEnabled_notification() {
        return enabled_notification;
    }

    public Member getMember() {
        return member;
    }
}
