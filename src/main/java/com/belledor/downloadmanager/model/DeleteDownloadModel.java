package com.belledor.downloadmanager.model;

import com.belledor.downloadmanager.typedef.DownloadType;

/**
 * A download as the delete screen lists it, with whether the user selected it.
 */
public class DeleteDownloadModel extends DownloadInfo {

    private boolean selected;

    public DeleteDownloadModel(int id, String fileName, String url, String path, byte progress, DownloadType status) {
        super(id, fileName, url, path, progress);
        setStatus(status.getCurrentStatus());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
