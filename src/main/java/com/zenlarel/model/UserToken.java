package com.zenlarel.model;

/**
 * The member token that create-member hands out; its class name is the preference key.
 */
public class UserToken {
    /**
     * Fields match the JSON keys token and response. The setters let the app build a token itself.
     */
    private String token;
    private int response;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }
}
