/*
 * Holds one download's id, URL and path and drives that download through the native library. The
 * control methods pass these values, or just the id, to private native calls. The final *Native
 * methods turn reports from the native side into the abstract callbacks a subclass implements. The
 * id is the handle each native control call uses to pick the download.
 */
package com.belledor.downloadmanager.downloader;

import com.belledor.downloadmanager.util.Log;

// LazyDownloaderNative: native calls are made from here,
// and the native side reports back through the callback functions below
public abstract class LazyDownloaderNative {
    private static final String TAG = LazyDownloaderNative.class.getSimpleName();
    private int mId ;
    private String mUrl ;
    private String mPath ;

    public abstract void setFileProperty(String fileName);

    public abstract void onStart( String fileName );

    public abstract void onProgress(byte progress);

    public abstract void onComplete();

    public abstract void onStop(long bytes);

    public abstract void onFailure(String errorMsg, int code);

    static {
        // Runs once when the class is first loaded, so the native methods below are linked before
        // any instance can call them. If the library is missing, class loading fails with an
        // UnsatisfiedLinkError.
        System.loadLibrary("jni_call_manager");
    }

    protected LazyDownloaderNative(int id , String url, String path) {
        mId = id;
        mUrl = url;
        mPath = path;
    }

    public final void initProperties( ) {
        initializeProperty(mId, mUrl, mPath);
    }

    public final void startDownload() {
        Log.d(TAG, "startDownload " +mId);
        startDownloadFile(mId);
    }

    public final void stopDownload() {
        Log.d(TAG, "stopDownload " + mId);
        stopDownloadFile(mId);
    }

    public final void resumeDownload() {
        resumeDownloadFile(mId);
    }

    public final int getDownloadId() {
        return mId;
    }

    private native void initializeProperty(int id, String url, String path);

    private native void startDownloadFile(int mId);

    private native void stopDownloadFile(int mId);

    private native void resumeDownloadFile(int mId);

    public final void setFilePropertyNative(String fileName) {
        setFileProperty(fileName);
    }

    public final void onStartNative( String fileName) {
        onStart( fileName);
    }

    public final void onProgressNative(byte progress) {
        onProgress(progress);
    }

    public final void onCompleteNative() {
        Log.d(TAG, "onCompleteNative");
        onComplete();
    }

    public final void onStopNative(String val) {
        // The position arrives as decimal text. For example, "4096" becomes 4096L, while
        // non-numeric text makes Long.parseLong throw NumberFormatException back to the caller.
        onStop(Long.parseLong(val) );
    }

    public final void onFailureNative(String errorMsg, int code) {
        Log.d(TAG, "onFailureNative");
        onFailure( errorMsg, code);
    }

}
