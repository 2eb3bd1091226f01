/*
 * Builds request URLs for the news backend by appending paths and query parameters to the SERVER
 * base, and also holds fixed links to store pages, social pages and outside information sites.
 * Every builder is static and concatenates a new string, with no state beyond the constants. Most
 * parameters are joined as given, so callers must pass values already valid in a query string.
 * Only getTopNews and search run text through URLEncoder, and customList hands its map to
 * MapQuery. Several feed builders fix page at 0 and pick content through type and id.
 */
package com.zenlarel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class Link {
    /**
     * Base of every API constant and builder below; it ends in a slash, so each appended path
     * starts without one.
     */
    public static final String SERVER = "https://api.newsportal.example/api/";
    public static final String PLAY_LINK = "https://links.newsportal.example/android";
    public static final String IOS_LINK = "https://links.newsportal.example/ios";
    public static final String PLAY_LINK_DIRECT = "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME";
    public static final String app = "http://newsportal.example/";
    public static final String exchange = "https://www.bankofpalestine.com/ar/exchange";
    public static final String gold = "http://palestine.gold-price-today.com";
    public static final String prayer = "http://timesprayer.com/prayer-times-cities-palestine.html";
    public static final String weather = "http://palweather.ps/?get=today";
    /**
     * These are compile-time concatenations of SERVER, so changing the base moves all of them
     * together.
     */
    public static final String version = SERVER + "version";
    public static final String channels = SERVER + "channels";
    public static final String create_member = SERVER + "create-member";
    public static final String groups = SERVER + "tags?group_id=1";
    public static final String specialNews = SERVER + "special-news";
    public static final String user_follow_subcategory = SERVER + "member-channels";
    public static final String suggest = "https://forms.newsportal.example/suggest";
    public static final String test = SERVER + "member-news?user_token=YOUR_USER_TOKEN";
    public static final String instgram = "https://www.instagram.com/newsportal/";
    public static final String twitter = "https://mobile.twitter.com/newsportal";
    public static final String facebook = "https://web.facebook.com/newsportal/";
    public static final String infoEmail = "info@newsportal.example";
    public static final String aboutUs = "http://newsportal.example/#about";
    public static final String faq = "http://newsportal.example/#faq";
    public static final String reporterCreate = "http://api.newsportal.example/reporter/create";
    public static final String general = "http://info.wafa.ps/atemplate.aspx?id=2333";

    /**
     * Example: userNews("abc", 1, 40) gives SERVER +
     * "member-news?user_token=abc&page=0&type=1&id=40".
     */
    public static String userNews(String userToken, int type, int id) {
        return SERVER + "member-news?user_token=" + userToken + "&page=0&type=" + type + "&id=" + id;
    }

    public static String userChannels(String userToken) {
        return SERVER + "channels?v=2&user_token=" + userToken;
    }

    public static String followChannel(String user_token) {
        return SERVER + "member-follow?user_token=" + user_token;
    }

    public static String enablePushChannel(String user_token) {
        return SERVER + "member-notify?user_token=" + user_token;
    }

    public static String unFollowChannel(String user_token) {
        return SERVER + "member-un-follow?user_token=" + user_token;
    }

    public static String disablePushChannel(String user_token) {
        return SERVER + "member-un-notify?user_token=" + user_token;
    }

    public static String newsByCategory(String subcategoryIds) {
        return SERVER + "news?subcategory_ids=" + subcategoryIds;
    }

    public static String getNewsMostRead(String member_token, int type, int id) {
        return SERVER + "news-most-read?user_token=" + member_token + "&page=0&type=" + type + "&id=" + id;
    }

    /**
     * Same query shape as userNews plus category_id, so getNewsByCat("t", 2, 0, 7) ends in
     * "&type=2&id=0&category_id=7".
     */
    public static String getNewsByCat(String member_token, int type, int id, int categoryId) {
        return SERVER + "get-news-by-category?user_token=" + member_token + "&page=0&type=" + type + "&id=" + id + "&category_id=" + categoryId;

    }

    public static String getTopNews(String user_token, int type, int id) {
        // The placeholders are filled by position below: encoded tag, token, then type and id as
        // integers.
        String url = SERVER + "news-tag?tag=%s&user_token=%s&type=%d&id=%d";
        String tag = "عاجل";
        try {
            // The tag is Arabic text, so it is percent-encoded as UTF-8 bytes; if encoding threw,
            // the raw text would be formatted in unchanged.
            tag = URLEncoder.encode(tag, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Locale.US keeps %d output in ASCII digits even when the device locale uses other
        // numerals.
        url = String.format(Locale.US, url, tag, user_token, type, id);
        return url;

    }

    public static String readNews(String user_token) {
        return SERVER + "member-read-news?user_token=" + user_token;
    }

    public static String search(String user_token, String query, int page) {
        try {
            // URLEncoder turns spaces into '+' and escapes '&' and '=', so a query such as "a&b c"
            // stays one q value; user_token is not encoded.
            query = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return SERVER + "search?user_token=" + user_token + "&page=" + page + "&q=" + query;
    }

    /**
     * The page argument is sent under the id parameter, so channelNews(5, 2) yields
     * "news?channel_id=5&id=2".
     */
    public static String channelNews(int channel, int page) {
        return SERVER + "news?channel_id=" + channel + "&id=" + page;
    }

    public static String updateMember(String user_token) {
        return SERVER + "update-member?user_token=" + user_token;
    }

    public static String getMember(String user_token) {
        return SERVER + "get-member?user_token=" + user_token;
    }

    public static String memberlikeList(String user_token) {
        return SERVER + "member-like-list?user_token=" + user_token;
    }

    public static String memberLikeNews(String user_token) {
        return SERVER + "member-like-news?user_token=" + user_token;
    }

    public static String memberUnLikeNews(String user_token) {
        return SERVER + "member-unlike-news?user_token=" + user_token;
    }

    public static String customList(int typeId, HashMap<String, String> query) {
        // The '&' is written before checking the map, so with a null map and typeId 3 the URL ends
        // in "type_id=3&".
        String URL = SERVER + "get-custom-list-item?type_id=" + typeId + "&";
        if (query != null) {
            // The map's entries are rendered by MapQuery.urlEncodeUTF8 and appended after that
            // separator.
            URL += MapQuery.urlEncodeUTF8(query);
        }
        return URL;
    }

}
