/*
 * Callback that hands over a list of DeleteDownloadModel delete statuses in one call.
 */
package com.belledor.downloadmanager.interfaces;

import com.belledor.downloadmanager.model.DeleteDownloadModel;

import java.util.List;

public interface IDeleteDownloadListener {
    void onDeleteDownload( List<DeleteDownloadModel> deleteStatusList);
}
