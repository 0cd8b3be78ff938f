/*
 * Names shared by the provider and its helper: database file and version, URI authority, directory
 * and item MIME types, base URI and the table's column names.
 */
package com.belledor.downloadmanager.contentprovider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DownloadData {

    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "downloadmanager.db";

    public static final String AUTHORITY = "com.belledor.contentprovider.Download";

    public static final String CONTENT_TYPE_COLUMNS = "vnd.android.cursor.dir/vnd.tag.DownloadColumns";

    public static final String CONTENT_TYPE_COLUMN = "vnd.android.cursor.item/vnd.tag.DownloadColumn";

    /**
     * Holds only the authority; the provider's matcher also needs the DownloadColumns path,
     * optionally followed by a numeric id.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * _ID repeats the "_id" value that BaseColumns already declares; the private constructor stops
     * code outside DownloadData from creating instances.
     */
    public class DownloadColumns implements BaseColumns {

        private DownloadColumns() {}

        public static final String TABLE_NAME = "download_data_table";

        public static final String _ID = "_id";

        public static final String _TITLE = "title";

        public static final String _URL = "url";

        public static final String _PATH = "path";

        public static final String _PROGRESS = "progress";

        public static final String _IS_STARTED = "is_started";

        public static final String _IS_COMPLETED = "is_completed";

    }
}
