/*
 * Dumps download records to the debug log, either read from a DatabaseHandler or taken from a list
 * the caller passes, including delete-list entries. Each method writes an opening marker, then one
 * line per record with id, file name, url, path and progress separated by " ,", then a closing
 * marker. All output goes through the project's Log wrapper, so none of it appears while that
 * wrapper's DEBUG flag is false.
 */
package com.belledor.downloadmanager.util;

import com.belledor.downloadmanager.database.DatabaseHandler;
import com.belledor.downloadmanager.model.DeleteDownloadModel;
import com.belledor.downloadmanager.model.DownloadInfo;

import java.util.List;

public class Print {
    /**
     * Resolves to "Print", the tag shown on every logged line.
     */
    private final static String TAG = Print.class.getSimpleName();

    /**
     * Reads every stored record on each call, so the database query runs even when logging is
     * switched off.
     */
    public static void printAllElementFromDatabase(DatabaseHandler handler) {
        List<DownloadInfo> allDownloads =   handler.getAllDownloadInfo();

        Log.d(TAG, "\n\n\n\n>>>>>>> From Database ");
        // A new builder is made per record so one line's text never carries into the next.
        StringBuilder sb;
        for(DownloadInfo downloadInfo:  allDownloads) {
            sb = new StringBuilder();
            // The extra " ," leaves an empty field before progress: id 3, file a.zip, url u, path
            // /dl and progress 40 log as "3 ,a.zip ,u ,/dl , ,40 ,".
            sb.append(downloadInfo.getId()).append(" ,")
                    .append(downloadInfo.getFileName()).append(" ,")
                    .append(downloadInfo.getUrl()).append(" ,")
                    .append(downloadInfo.getPath()).append(" ,")
                    .append(" ,")
                    .append(downloadInfo.getProgress()).append(" ,");
            Log.d(TAG, "\nObject = " + sb);
        }
        Log.d(TAG, "\n\n\n\n>>>>>>>");
    }

    /**
     * Same dump as the version above, with msg appended to the opening marker so separate dumps
     * can be told apart in the log.
     */
    public static void printAllElementFromDatabase(DatabaseHandler handler, String msg) {
        List<DownloadInfo> allDownloads =   handler.getAllDownloadInfo();

        Log.d(TAG, "\n\n\n\n>>>>>>> From Database " + msg);
        StringBuilder sb;
        for(DownloadInfo downloadInfo:  allDownloads) {
            sb = new StringBuilder();
            sb.append(downloadInfo.getId()).append(" ,")
                    .append(downloadInfo.getFileName()).append(" ,")
                    .append(downloadInfo.getUrl()).append(" ,")
                    .append(downloadInfo.getPath()).append(" ,")
                    .append(" ,")
                    .append(downloadInfo.getProgress()).append(" ,");
            Log.d(TAG, "\nObject = " + sb);
        }
        Log.d(TAG, "\n\n\n\n>>>>>>>");
    }

    /**
     * Logs the given list as it stands, without touching the database; a null list throws
     * NullPointerException when the loop starts.
     */
    public static void printAllElementFrom(List<DownloadInfo> list) {
        Log.d(TAG, "\n\n\n\n>>>>>>> Download List");

        StringBuilder sb;
        for(DownloadInfo downloadInfo:  list) {
            sb = new StringBuilder();
            sb.append(downloadInfo.getId()).append(" ,")
                    .append(downloadInfo.getFileName()).append(" ,")
                    .append(downloadInfo.getUrl()).append(" ,")
                    .append(downloadInfo.getPath()).append(" ,")
                    .append(" ,")
                    .append(downloadInfo.getProgress()).append(" ,");
            Log.d(TAG, "\nObject = " + sb);
        }
        Log.d(TAG, "\n\n\n\n>>>>>>>");
    }

    /**
     * Same as the list version above, with msg added to the opening marker.
     */
    public static void printAllElementFrom(List<DownloadInfo> list, String msg) {
        Log.d(TAG, "\n\n\n\n>>>>>>> Download List " + msg);

        StringBuilder sb;
        for(DownloadInfo downloadInfo:  list) {
            sb = new StringBuilder();
            sb.append(downloadInfo.getId()).append(" ,")
                    .append(downloadInfo.getFileName()).append(" ,")
                    .append(downloadInfo.getUrl()).append(" ,")
                    .append(downloadInfo.getPath()).append(" ,")
                    .append(" ,")
                    .append(downloadInfo.getProgress()).append(" ,");
            Log.d(TAG, "\nObject = " + sb);
        }
        Log.d(TAG, "\n\n\n\n>>>>>>>");
    }

    /**
     * Delete-list entries are laid out in the same field order as download records, so both kinds
     * of dump line up.
     */
    public static void printAllElementFromDeleteList(List<DeleteDownloadModel> deleteList) {

        Log.d(TAG, "\n\n\n\n>>>>>>> From Delete List ");
        StringBuilder sb;
        for(DeleteDownloadModel downloadInfo:  deleteList) {
            sb = new StringBuilder();
            sb.append(downloadInfo.getId()).append(" ,")
                    .append(downloadInfo.getFileName()).append(" ,")
                    .append(downloadInfo.getUrl()).append(" ,")
                    .append(downloadInfo.getPath()).append(" ,")
                    .append(" ,")
                    .append(downloadInfo.getProgress()).append(" ,");
            Log.d(TAG, "\nObject = " + sb);
        }
        // The closing marker marks where this dump ends when several dumps are interleaved in the
        // log.
        Log.d(TAG, "\n\n\n\n>>>>>>>");
    }
}
