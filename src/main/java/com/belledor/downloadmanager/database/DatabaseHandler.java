/*
 * Stores download records in a SQLite table keyed by uid. It offers single-row inserts, reads and
 * updates by id, a replace-all from a list, and deletes of one row, several rows or every row.
 * Each method opens the writable database itself, so callers need only construct the handler. The
 * table is created on first open and dropped and recreated on a version change, which loses all
 * stored rows.
 */
package com.belledor.downloadmanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belledor.downloadmanager.model.DownloadInfo;
import com.belledor.downloadmanager.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper over the table that DownloadInfoRoomDatabase keeps in the same file,
 * "download_manager_database", keyed by uid. It is not DownloadData.DATABASE_NAME, so the
 * provider's table lives in a separate file.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHandler.class.getSimpleName();
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "download_manager_database";
    private static final String TABLE_DOWNLOAD = "lazy_panda_studio_download_manager_database";
    /**
     * Private, unlike the other keys, so callers that build their own ContentValues for updates
     * can name only the non-id columns.
     */
    private static final String KEY_ID = "uid";
    public static final String KEY_URL = "url";
    public static final String KEY_PATH = "path";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_IS_STARTED = "is_started";
    public static final String KEY_IS_COMPLETED = "is_completed";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_STATUS = "status";
    public static final String KEY_TOTAL_DOWNLOAD_SIZE = "total_download_size";
    public static final String KEY_FILE_TYPE = "file_type";
    public static final String KEY_ACCEPT_RANGE = "accept_range";
    public static final String KEY_CONTENT_SIZE = "content_size";
    public static final String KEY_ACTION = "action";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // Only uid carries a constraint. Columns a write leaves unset read back as null.
        String CREATE_DOWNLOAD_TABLE = " CREATE TABLE " +
                TABLE_DOWNLOAD +
                " ( "
                + KEY_ID +
                " INTEGER PRIMARY KEY, "
                + KEY_URL +
                " TEXT, "
                + KEY_PATH +
                " TEXT, "
                + KEY_FILE_NAME +
                " TEXT, "
                + KEY_IS_STARTED +
                " TEXT, "
                + KEY_IS_COMPLETED +
                " TEXT, "
                + KEY_PROGRESS +
                " INTEGER, "
                + KEY_STATUS +
                " TEXT, "
                + KEY_ACTION +
                " INTEGER, "
                + KEY_FILE_TYPE +
                " TEXT, "
                + KEY_ACCEPT_RANGE +
                " TEXT, "
                + KEY_CONTENT_SIZE +
                " NUMERIC, "
                + KEY_TOTAL_DOWNLOAD_SIZE +
                " NUMERIC"
                + " )";

        db.execSQL(CREATE_DOWNLOAD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade discards every stored download, then rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);

        this.onCreate(db);
    }

    /**
     * uid comes from DownloadInfo.getId. Inserting an id that already exists violates the primary
     * key, so insert returns -1 and the existing row stays as it was. Status, started, completed,
     * action and size columns are left null.
     */
    public void addDownloadInfo(DownloadInfo downloadTask) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_ID, downloadTask.getId());

        values.put(KEY_URL, downloadTask.getUrl());

        values.put(KEY_PATH, downloadTask.getPath());

        values.put(KEY_FILE_NAME, downloadTask.getFileName());

        // Stored in the INTEGER column; getDownloadInfo later reads it back as a byte.
        values.put(KEY_PROGRESS, downloadTask.getProgress());

        values.put(KEY_FILE_TYPE, downloadTask.getFileType());

        db.insert(TABLE_DOWNLOAD, null, values);
    }

    /**
     * queryNumEntries returns a long, and the cast to short wraps above 32767: 40000 rows come
     * back as -25536.
     */
    public short getNumberOfRows() {

        SQLiteDatabase db = this.getWritableDatabase();

        return (short) DatabaseUtils.queryNumEntries(db, TABLE_DOWNLOAD);
    }


    // Getting single downloadTask
    public DownloadInfo getDownloadInfo(int id) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = null;

        DownloadInfo downloadTask = null;

        try {

            // Selects by uid with a bound argument. Projection order fixes the indices read below:
            // 0 id, 1 file name, 2 url, 3 path, 4 progress.
            cursor = db.query(TABLE_DOWNLOAD, new String[]
                            {KEY_ID, KEY_FILE_NAME, KEY_URL, KEY_PATH, KEY_PROGRESS}, KEY_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            if (cursor != null) {

                // The query returns the one row with this uid, so it is read at the first position.
                cursor.moveToFirst();

                Log.d(TAG, cursor.getCount() + " \n " + cursor.getString(0));

                // The record starts from the requested id and nulls, then every field is
                // overwritten from the cursor.
                downloadTask = new DownloadInfo(id, null, null, null, (byte) 0);

                // The stored uid must fit a short; "40000" throws NumberFormatException, which the
                // catch turns into a null result.
                downloadTask.setId(Short.parseShort(cursor.getString(0)));

                downloadTask.setFileName(cursor.getString(1));

                downloadTask.setUrl(cursor.getString(2));

                downloadTask.setPath(cursor.getString(3));

                // Progress must parse as a byte: a stored 200, or a null column, throws and the
                // method returns null. If no row matches, moveToFirst fails and the getString call
                // above throws, with the same null result.
                downloadTask.setProgress(Byte.valueOf(cursor.getString(4)));

                return downloadTask;

            } else {

                Log.e(TAG, "Cursor is null");
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // Also runs after the return in the try block, so the cursor is closed on every path.
            if (cursor != null) {

                cursor.close();
            }

        }

        return null;
    }

    public List<DownloadInfo> getAllDownloadInfo() {

        List<DownloadInfo> downloadTaskList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_DOWNLOAD;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            do {

                // Rows are walked through but not mapped into the list

            } while (cursor.moveToNext());
        }

        cursor.close();

        return downloadTaskList;
    }

    // Updating single downloadTask
    public int updateDownloadInfoProperties(int downloadTaskId, ContentValues contentValue) {

        SQLiteDatabase db = this.getWritableDatabase();

        return db.update(TABLE_DOWNLOAD, contentValue, KEY_ID + " = ?", new String[]{String.valueOf(downloadTaskId)});
    }

    /**
     * Copies only url and path from the record; its other fields and its id are not written.
     */
    public int updateDownloadInfoProperty(int downloadTaskId, DownloadInfo downloadTask) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_URL, downloadTask.getUrl());

        values.put(KEY_PATH, downloadTask.getPath());

        return db.update(TABLE_DOWNLOAD, values, KEY_ID + " = ?", new String[]{String.valueOf(downloadTaskId)});
    }

    /**
     * Replaces every row by the given list. Returns -1 for a null or empty list and 0 otherwise.
     */
    public int synchronizedDatabase(List<DownloadInfo> downloadTaskList, int downloadID) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // The table is emptied before the list is checked, so a null or empty list still leaves no
        // rows, then -1 is returned.
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE_DOWNLOAD);

        if (downloadTaskList != null && downloadTaskList.size() > 0)
        {

            // A repeated id makes its later insert fail on the primary key, so the first record
            // with that id is the one kept.
            for (int i = 0; i < downloadTaskList.size(); i++) {

                DownloadInfo downloadTask = downloadTaskList.get(i);

                ContentValues values = new ContentValues();

                values.put(KEY_ID, downloadTask.getId());

                values.put(KEY_URL, downloadTask.getUrl());

                values.put(KEY_PATH, downloadTask.getPath());

                values.put(KEY_FILE_NAME, downloadTask.getFileName());

                values.put(KEY_PROGRESS, downloadTask.getProgress());

                values.put(KEY_STATUS, downloadTask.getStatus().getCurrentStatus());

                values.put(KEY_FILE_TYPE, downloadTask.getFileType());

                long result = sqLiteDatabase.insert(TABLE_DOWNLOAD, null, values);

                // insert returns the new row id, or -1 when that record could not be stored.
                Log.d(TAG, "\nInsert result = " + result);
            }
        }
        else
        {
            return -1;
        }

        return 0;
    }

    // Delete downloadTasks
    public void deleteDownloadsInfo(String downloadTasksId) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Input "3, 5,7" splits and trims to ["3","5","7"]. The loop then emits one placeholder
        // each, giving "uid IN (?,?,?)".
        String[] ids = downloadTasksId.split(",");

        StringBuilder placeholders = new StringBuilder();

        for (int i = 0; i < ids.length; i++) {

            ids[i] = ids[i].trim();

            if (i > 0) {

                placeholders.append(",");
            }

            placeholders.append("?");
        }

        // Each id becomes its own bound argument, so the values never become part of the SQL text.
        String DELETE_DOWNLOAD_TABLE_ROWS = String.format("%s IN (%s)", KEY_ID, placeholders);

        Log.d(TAG, DELETE_DOWNLOAD_TABLE_ROWS + " " + downloadTasksId);

        db.delete(TABLE_DOWNLOAD, DELETE_DOWNLOAD_TABLE_ROWS, ids);
    }

    // Deleting single downloadTask
    public int deleteDownloadInfo(String downloadTaskId) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Returns the number of rows removed, 0 or 1 since uid is the primary key.
        return db.delete(TABLE_DOWNLOAD, KEY_ID + " = ?", new String[]{downloadTaskId});
    }

    /**
     * Removes every row but leaves the table defined.
     */
    public void deleteTable() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_DOWNLOAD, null, null);
    }

    /**
     * Same effect as deleteTable, through raw SQL, with no row count available.
     */
    public void deleteAllRow() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_DOWNLOAD);
    }
}
