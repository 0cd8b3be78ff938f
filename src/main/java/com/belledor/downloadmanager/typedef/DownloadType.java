/*
 * Tracks one download status as an int and renders it as a label. The constants run from INIT = 0
 * to FAILED = 10, and DEFAULT = -1 is the starting value. The Status annotation lets lint flag
 * ints outside that set wherever it is applied, but setCurrentStatus itself takes any int.
 */
package com.belledor.downloadmanager.typedef;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownloadType {

    /**
     * Source retention keeps this annotation out of compiled classes, so it serves only build-time
     * checks.
     */
    @IntDef({
            DownloadType.INIT, DownloadType.GET, DownloadType.START, DownloadType.IN_PROGRESS, DownloadType.STOP,
            DownloadType.RESUME, DownloadType.SEND, DownloadType.RECEIVED, DownloadType.OK, DownloadType.COMPLETED,
            DownloadType.FAILED, DownloadType.DEFAULT
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final int INIT = 0;
    public static final int GET = 1;
    public static final int START = 2;
    public static final int IN_PROGRESS = 3;
    public static final int STOP = 4;
    public static final int RESUME = 5;
    public static final int SEND = 6;
    public static final int RECEIVED = 7;
    public static final int OK = 8;
    public static final int COMPLETED = 9;
    public static final int FAILED = 10;
    public static final int DEFAULT = -1;

    /**
     * Starts at DEFAULT, so a fresh instance prints "NOT FOUND" until a status is set.
     */
    private int currentStatus = DEFAULT;

    public DownloadType() {
    }


    @Override
    public String toString() {
        String status;
        switch (currentStatus) {
            case INIT:
                status = "INIT";
                break;
            case GET:
                status = "GET";
                break;
            case START:
                status = "START";
                break;
            case IN_PROGRESS:
                status = "IN PROGRESS";
                break;
            case STOP:
                status = "STOP";
                break;
            case RESUME:
                status = "RESUME";
                break;
            case SEND:
                status = "SEND";
                break;
            case RECEIVED:
                status = "RECEIVED";
                break;
            case OK:
                status = "OK";
                break;
            case COMPLETED:
                status = "COMPLETE";
                break;
            case FAILED:
                status = "FAILED";
                break;
            default:
                status = "NOT FOUND";
                break;
        }
        return status;
    }

    @Status
    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }
}
