/*
 * Describes one download for the UI side: its id, file name, URL, path, progress, status and file
 * type, plus references to a header info, a listener and a DownloadHelper. Gson annotations name
 * the fields for JSON. The Parcelable part carries only uid, fileName, url, path, progress and
 * fileType, in that order, so status, headerInfo, the listener and the helper are null on an
 * instance rebuilt from a Parcel. Instances built through the public constructor start with a
 * fresh DownloadType status, which setStatus then changes in place.
 */
package com.belledor.downloadmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belledor.downloadmanager.downloader.DownloadHelper;
import com.belledor.downloadmanager.interfaces.IDownloadListener;
import com.belledor.downloadmanager.typedef.DownloadType;

public class DownloadInfo implements Parcelable {

    @SerializedName("_uid")
    private int uid; // unique id
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("url")
    private String url;
    @SerializedName("path")
    private String path;
    @SerializedName("progress")
    private byte progress;
    @SerializedName("status")
    private DownloadType status;
    @SerializedName("file_type")
    private String fileType;

    @SerializedName("header_info")
    private HeaderInfo headerInfo;

    @SerializedName("")
    private IDownloadListener mDownloadListener;

    @SerializedName("")
    private DownloadHelper mDownloadHelper;


    public DownloadInfo(int id, String fName, String url, String path, byte progress) {
        this.uid = id;
        this.fileName = fName;
        this.url = url;
        this.path = path;
        this.progress = progress;
        // Only this constructor creates a status object; setStatus dereferences it, so it must not
        // be null.
        status = new DownloadType();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    protected DownloadInfo(Parcel in) {
        uid = in.readInt();
        fileName = in.readString();
        url = in.readString();
        path = in.readString();
        progress = in.readByte();
        fileType = in.readString();
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public int getId() {
        return uid;
    }

    /**
     * The short argument widens to int, so ids above 32767 cannot be set through this method.
     */
    public void setId(short id) {
        this.uid = id;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public DownloadType getStatus() {
        return status;
    }

    /**
     * Changes the current status inside the existing DownloadType rather than replacing it, so
     * every DownloadInfo sharing that object sees the change.
     */
    public void setStatus(int status) {
        this.status.setCurrentStatus(status);
    }

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Copies the status reference, not a new object. Afterwards both instances share one
     * DownloadType, so setStatus on either changes both. fileName, fileType, headerInfo, the
     * listener and the helper are left as they were.
     */
    public void copyValues( DownloadInfo downloadInfo) {
        this.uid =  downloadInfo.uid;
        this.url =  downloadInfo.url;
        this.path =  downloadInfo.path;
        this.progress =  downloadInfo.progress;
        this.status =  downloadInfo.status;
    }


    public void updateProgress(byte progress ) {
        this.progress = progress;
    }


    public IDownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    public void setDownloadHelper(DownloadHelper downloadHelper) {
        mDownloadHelper = downloadHelper;
    }

    public DownloadHelper getDownloadHelper() {
        return  mDownloadHelper;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(fileName);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeByte(progress);
        dest.writeString(fileType);
    }


    @Override
    public String toString() {
        return " UID=" + uid + " fileName=" + fileName + " url=" + url + " path=" + path + " progress=" + progress + " status=" + status.toString() + " fileType=" + fileType + " fileType=" + fileType ;
    }
}
