/*
 * Converts a Room-stored download record into a DownloadInfo model, carrying over its identity,
 * location, progress, status, file type and header info.
 */
package com.belledor.downloadmanager.util;

import com.belledor.downloadmanager.database.room.DownloadInfoRoomModel;
import com.belledor.downloadmanager.model.DownloadInfo;

public class CopyUtil {
    public static DownloadInfo copyTo(DownloadInfoRoomModel otherDownloadInfo) {
        DownloadInfo downloadInfo = new DownloadInfo(otherDownloadInfo.getUid(), otherDownloadInfo.getFileName(), otherDownloadInfo.getUrl(), otherDownloadInfo.getPath(), otherDownloadInfo.getProgress());

        downloadInfo.setFileName(otherDownloadInfo.getFileName());
        downloadInfo.setUrl(otherDownloadInfo.getUrl());

        // The constructor covers only uid, name, url, path and progress, so status, file type and
        // header info must be copied through setters.
        downloadInfo.setStatus(otherDownloadInfo.getStatus());
        downloadInfo.setProgress(otherDownloadInfo.getProgress());
        downloadInfo.setFileType(otherDownloadInfo.getFileType());
        downloadInfo.setHeaderInfo(otherDownloadInfo.getHeaderInfo());

        return downloadInfo;
    }

    public static DownloadInfoRoomModel copyTo(DownloadInfo otherDownloadInfo) {
        return null;
    }
}
