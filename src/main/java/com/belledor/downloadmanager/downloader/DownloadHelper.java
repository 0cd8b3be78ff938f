/*
 * Adapts the native download callbacks to an IDownloadListener: each overridden callback forwards
 * to the listener set through setDownloadListener, and is dropped while that listener is null.
 * Progress and completion are also dropped while the static bBlockCallback flag is true, which
 * applies to every instance at once.
 */
package com.belledor.downloadmanager.downloader;

import com.belledor.downloadmanager.interfaces.IDownloadListener;

public class DownloadHelper extends LazyDownloaderNative {
    private static final String TAG = DownloadHelper.class.getSimpleName();
    /**
     * Shared by all instances. When true, onProgress and onComplete are swallowed, while the
     * start, stop, failure and file-property callbacks still pass through.
     */
    public static boolean bBlockCallback = false;

    private IDownloadListener iDownloadListener;

    public DownloadHelper(int uid, String url, String path) {
        super(uid ,url, path);
    }

    @Override
    public void setFileProperty(String fileName) {
        if(iDownloadListener != null) {
            iDownloadListener.setFileProperty(fileName);
        }
    }

    @Override
    public void onStart( String fileName) {
        if(iDownloadListener != null) {
            iDownloadListener.start(fileName);
        }
    }

    @Override
    public void onProgress(byte progress ) {
        if(!bBlockCallback) {
            if (iDownloadListener != null) {
                iDownloadListener.updateProgress(progress);
            }
        }
    }

    @Override
    public void onComplete() {
        if(!bBlockCallback) {
            if(iDownloadListener != null) {
                iDownloadListener.onCompleted();
            }
        }
    }


    @Override
    public void onStop(long position) {
        if(iDownloadListener != null) {
            // The listener's stop gets the id this helper was built with, alongside the position
            // reported by the native side.
            iDownloadListener.stop( getDownloadId() ,position);
        }
    }

    @Override
    public void onFailure(String errorMsg, int code) {
        if( iDownloadListener != null ) {
            iDownloadListener.onFailure(errorMsg, code);
        }
    }


    public void setDownloadListener(IDownloadListener iDownloadListener ) {
        this.iDownloadListener = iDownloadListener;
    }

}
