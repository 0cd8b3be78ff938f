// IDownloaderService.aidl
package com.belledor.downloadmanager;

import com.belledor.downloadmanager.IUiUpdateReceiverCallback;

// Calls from the home screen to DownloaderService's binder.
interface IDownloaderService {
    void addUrl(String url, String path);

    void stopDownloadToService(int dbID);

    void resumeDownloadToService(int dbID);

    void stopService();

    void unbindService();

    void retrieveAllDownloadFromDatabase();

    void registerCallback(IUiUpdateReceiverCallback callback);

    void onFailure(String fileName, int code);
}
