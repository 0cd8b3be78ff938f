/*
 * Holds one stored download: a uid key, file name, URL, folder path, progress, status and file
 * type, together with two plain object fields. Room fills it through the no-argument constructor
 * and the setters. The six-argument constructor leaves fileType, headerInfo and downloadHelper
 * null.
 */
package com.belledor.downloadmanager.database.room;

import com.belledor.downloadmanager.downloader.DownloadHelper;
import com.belledor.downloadmanager.model.HeaderInfo;

/**
 * One row of lazy_panda_studio_download_manager_database. The helper and the header info live in
 * memory only and are no columns.
 */
public class DownloadInfoRoomModel {

    /**
     * A short, so uids range from -32768 to 32767. Callers cast ints down to it, as the tests do
     * with (short) 0.
     */
    private short uid;
    private String fileName;
    private String url;
    private String path;
    /**
     * A byte with a range of -128 to 127. That covers the 0 to 100 progress values the tests store
     * and read back.
     */
    private byte progress;
    private int status;
    private String fileType;

    private HeaderInfo headerInfo;
    private DownloadHelper downloadHelper;

    public DownloadInfoRoomModel() {
    }

    /**
     * The arguments put status before progress, the reverse of the field order. The tests call it
     * as (uid, name, url, path, 2, (byte) 5), which gives status 2 and progress 5.
     */
    public DownloadInfoRoomModel(short uid, String fileName, String url, String path, int status, byte progress) {
        this.uid = uid;
        this.fileName = fileName;
        this.url = url;
        this.path = path;
        this.status = status;
        this.progress = progress;
    }

    public short getUid() {
        return uid;
    }

    public void setUid(short uid) {
        this.uid = uid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public byte getProgress() {
        return progress;
    }

    public void setProgress(byte progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    public DownloadHelper getDownloadHelper() {
        return downloadHelper;
    }

    public void setDownloadHelper(DownloadHelper downloadHelper) {
        this.downloadHelper = downloadHelper;
    }
}
