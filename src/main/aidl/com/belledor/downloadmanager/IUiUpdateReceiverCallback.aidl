// IUiUpdateReceiverCallback.aidl
package com.belledor.downloadmanager;

import android.os.Bundle;

// Calls from DownloaderService's binder back to the home screen.
interface IUiUpdateReceiverCallback {
    void setIdFromBackgroundToUi(int downloadId);

    void setFilePropertyFromBackgroundToUi(int downloadId, String fileName, String url, String path);

    void startFromBackgroundToUi(int downloadId, String fileName);

    void updateProgressFromBackgroundToUi(int position, byte progress);

    void onCompletedFromBackgroundToUi(int position, byte progress);

    void stopFromBackgroundToUi(int position, byte progress, long timeRemaining);

    void onFailureFromBackgroundToUi(int position, String fileUrl, int errorCode);

    void updateAdapterFromDatabase();

    void updateAdapterFromDatabaseUsingBundle(in Bundle bundle);
}
