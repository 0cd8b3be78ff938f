/*
 * Callback that hands over a URL together with its directory path.
 */
package com.belledor.downloadmanager.interfaces;

public interface UrlAddListener {
    void onUrlAdded(String url, String dirPath);
}
