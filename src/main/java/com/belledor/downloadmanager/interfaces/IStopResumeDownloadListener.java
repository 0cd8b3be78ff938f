/*
 * Callback pair that stops or resumes a download chosen by its id.
 */
package com.belledor.downloadmanager.interfaces;

public interface IStopResumeDownloadListener {
    void stopDownload(int downloadId);

    void resumeDownload(int downloadId);
}
