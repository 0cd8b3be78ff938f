/*
 * Immutable pair of a URL and a path, fixed at construction and read back only through getters.
 */
package com.belledor.downloadmanager.model;

public class AddUrlModel {

    private String mUrl;
    private String mPath;

    public AddUrlModel(String url, String path) {
        mUrl = url;
        mPath = path;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }
}
