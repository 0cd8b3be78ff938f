package com.belledor.downloadmanager.interfaces;

/**
 * Extended by classes which require download callbacks
 * from 'LazyDownloader'.
 */

public abstract class IDownloadListener  {
    /**
     * This is fixed at construction and has no setter, so one listener instance serves a single
     * uid.
     */
    private int uid;

    // unique id is set from the constructor
    public IDownloadListener(int uid) {
        this.uid = uid;
    }

    public abstract void setFileProperty(String fileName );

    public abstract void start( String fileName );

    public abstract void updateProgress(byte progress );

    public abstract void onCompleted();

    public abstract void onFailure(String errorMsg, int code);

    // onStop
    public abstract void stop(int downloadID, long bytes);

    // uid is the unique id of the download
    protected int getUid() {
        return uid;
    }
}
