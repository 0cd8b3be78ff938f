/*
 * Callback reporting an action code for a download id at a list position.
 */
package com.belledor.downloadmanager.interfaces;

public interface IDownloadActionListener {
    void onAction(int downloadId, int action, int position);
}
