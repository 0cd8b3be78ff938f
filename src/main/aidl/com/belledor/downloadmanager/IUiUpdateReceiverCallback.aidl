// IUiUpdateReceiverCallback.aidl
package com.belledor.downloadmanager;

import android.os.Bundle;

// Calls from DownloaderService's binder back to the home screen.
interface IUiUpdateReceiverCallback {
    void setIdFromBackgroundToUi(int downloadId);

    void setFilePropertyFromBackgroundToUi(int downloadId, String fileName, String url, String path);

    void startFromBackgroundToUi(int downloadId, String fileName);

    void updateProgressFromBackgroundToUi(int downloadId, byte progress);

    void onCompletedFromBackgroundToUi(int downloadId, byte progress);

    void stopFromBackgroundToUi(int downloadId, byte progress, long bytes);

    void onFailureFromBackgroundToUi(int downloadId, String fileUrl, int errorCode);

    void updateAdapterFromDatabase();

    void updateAdapterFromDatabaseUsingBundle(in Bundle bundle);
}
