/*
 * Declares the download-record operations: insert one or many, delete, update returning the
 * changed-row count, count rows, and read all rows, a live-updating list, rows by ids or one row
 * by id.
 */
package com.belledor.downloadmanager.database.room;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface DownloadInfoDao {
    void insert(DownloadInfoRoomModel downloadInfoRoomModel);

    void insertAll(List<DownloadInfoRoomModel> downloadInfoRoomModels);

    void delete(DownloadInfoRoomModel downloadInfoRoomModel);

    int updateInfo(DownloadInfoRoomModel downloadInfoRoomModel);

    short getTotalRowCount();

    List<DownloadInfoRoomModel> getAll();

    LiveData<List<DownloadInfoRoomModel>> getAllLiveData();

    List<DownloadInfoRoomModel> getAllByIds(int[] ids);

    DownloadInfoRoomModel getById(int id);
}
