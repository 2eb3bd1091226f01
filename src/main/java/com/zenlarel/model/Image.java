/*
 * Serializable holder of one image path, filled by Gson from the path key.
 */
package com.zenlarel.model;

import java.io.Serializable;

public class Image implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }
}
