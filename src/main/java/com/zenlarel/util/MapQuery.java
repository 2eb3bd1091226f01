/*
 * Builds a URL query string from a map of string pairs, encoding each key and value with
 * URLEncoder.
 */
package com.zenlarel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MapQuery {
    /**
     * Joins the entries as k=v&k2=v2, keys and values encoded as UTF-8; a null value is empty.
     */
    public static String urlEncodeUTF8(HashMap<String, String> map) {
        StringBuilder query = new StringBuilder();
        // Entries come out in HashMap iteration order, which is not insertion order. For example,
        // {a=x y} gives a=x+y, since URLEncoder writes a space as +.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(urlEncodeUTF8(entry.getKey())).append("=").append(urlEncodeUTF8(entry.getValue()));
        }
        return query.toString();
    }

    private static String urlEncodeUTF8(String s) {
        try {
            // A null key or value becomes empty text, so {k=null} gives k=.
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java supports UTF-8 on every platform, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
