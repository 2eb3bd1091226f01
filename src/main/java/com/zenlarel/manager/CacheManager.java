/*
 * Keeps one process-wide copy of cached news lists, a featured item, a label and a special-news
 * flag. Values are read from string preferences once, when the instance is first built, and each
 * setter writes its value back as JSON or plain text. getInstance builds the object lazily, and
 * the setters keep the in-memory field and the stored value in step. clearAll wipes storage and
 * swaps in a fresh instance. NewsItem parses the lists and the item, and Util's Gson serialises
 * them.
 */
package com.zenlarel.manager;

import com.zenlarel.model.NewsItem;
import com.zenlarel.util.Util;

import java.util.ArrayList;

public class CacheManager {
    /**
     * Static, yet reassigned by each constructor call, so after clearAll it refers to the store
     * created for the new instance.
     */
    private static SharedPreferencesManger mSharedPreference;

    /**
     * Loaded through NewsItem.parseArray, which turns unreadable stored JSON into an empty list
     * instead of an exception.
     */
    private ArrayList<NewsItem> lastNews, topNews, mostReadNews;
    private NewsItem specialNews;
    private String upperLabel;

    /**
     * Kept as the raw stored string; isEnableSpecialNews interprets it as a number on each call.
     */
    private String enableSpecialNews;
    private static CacheManager mInstance;

    /**
     * Synchronized so that concurrent first callers cannot each create an instance.
     */
    public static synchronized CacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new CacheManager();
        }
        return mInstance;
    }

    private CacheManager() {
        mSharedPreference = new SharedPreferencesManger();
        // Each key is loaded in its own try block, so a failed read or parse leaves that field at
        // its default of null and the remaining keys still load.
        try {
            lastNews = NewsItem.parseArray(mSharedPreference.GetStringPreferences("lastNews", ""));
        } catch (Exception e) {

        }
        try {
            topNews = NewsItem.parseArray(mSharedPreference.GetStringPreferences("topNews", ""));
        } catch (Exception e) {

        }
        try {
            mostReadNews = NewsItem.parseArray(mSharedPreference.GetStringPreferences("mostReadNews", ""));
        } catch (Exception e) {

        }
        try {
            // parse(String) has no catch of its own, so bad stored JSON leaves specialNews null.
            specialNews = NewsItem.parse(mSharedPreference.GetStringPreferences("specialNews", ""));
        } catch (Exception e) {

        }
        try {
            upperLabel = mSharedPreference.GetStringPreferences("upperLabel", "");
        } catch (Exception e) {

        }
        try {
            enableSpecialNews = mSharedPreference.GetStringPreferences("enableSpecialNews", "");
        } catch (Exception e) {

        }

    }


    /**
     * Storage is cleared first, so the replacement instance's constructor reads only defaults;
     * later getInstance calls return that new object.
     */
    public void clearAll() {
        mSharedPreference.clearPreference();
        mInstance = new CacheManager();
    }


    public NewsItem getSpecialNews() {
        return specialNews;
    }

    public void setSpecialNews(NewsItem specialNews) {
        // The field is set before the write, so if saving throws, the new value still stays in
        // memory for this instance.
        this.specialNews = specialNews;
        try {
            // Stored as JSON from Util's Gson, the same format that NewsItem.parse reads back in
            // the constructor.
            mSharedPreference.SetStringPreferences("specialNews", Util.gsonBuilder().toJson(specialNews));
        } catch (Exception e) {

        }

    }

    public ArrayList<NewsItem> getLastNews() {
        return lastNews;
    }

    public void setLastNews(ArrayList<NewsItem> lastNews) {
        this.lastNews = lastNews;
        try {
            mSharedPreference.SetStringPreferences("lastNews", Util.gsonBuilder().toJson(lastNews));
        } catch (Exception e) {

        }

    }

    public ArrayList<NewsItem> getTopNews() {
        return topNews;
    }

    public void setTopNews(ArrayList<NewsItem> topNews) {
        this.topNews = topNews;
        try {
            mSharedPreference.SetStringPreferences("topNews", Util.gsonBuilder().toJson(topNews));
        } catch (Exception e) {

        }

    }

    public ArrayList<NewsItem> getMostReadNews() {
        return mostReadNews;
    }

    public void setMostReadNews(ArrayList<NewsItem> mostReadNews) {
        this.mostReadNews = mostReadNews;
        try {
            mSharedPreference.SetStringPreferences("mostReadNews", Util.gsonBuilder().toJson(mostReadNews));
        } catch (Exception e) {

        }

    }

    public String getUpperLabel() {
        return upperLabel;
    }

    public void setUpperLabel(String upperLabel) {
        this.upperLabel = upperLabel;
        try {
            // Stored as plain text without JSON, matching how the constructor reads it back.
            mSharedPreference.SetStringPreferences("upperLabel", upperLabel);
        } catch (Exception e) {

        }

    }

    /**
     * Parses the stored string as an integer: "3" gives true, while "0" or "-1" gives false. Null
     * or non-numeric text throws and falls through to true, so special news is on unless a stored
     * number turns it off.
     */
    public boolean isEnableSpecialNews() {
        try {
            int x = Integer.parseInt(enableSpecialNews);
            return x > 0;
        } catch (Exception e) {

        }
        return true;
    }

    public String getEnableSpecialNews() {
        return enableSpecialNews;
    }

    public void setEnableSpecialNews(String enableSpecialNews) {
        this.enableSpecialNews = enableSpecialNews;
        try {
            mSharedPreference.SetStringPreferences("enableSpecialNews", enableSpecialNews);
        } catch (Exception e) {

        }

    }
}
