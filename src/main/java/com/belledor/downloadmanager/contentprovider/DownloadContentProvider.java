/*
 * Exposes one SQLite table through content URIs. A UriMatcher sorts each URI into the whole-table
 * code or the single-row code, and every query, insert, update, delete and getType call branches
 * on that code, rejecting anything else with IllegalArgumentException. The nested helper creates
 * the table on first open and drops and recreates it when the version changes. onCreate builds
 * mDbHelper, so it must run before the data methods. Writes notify observers of the affected URI,
 * and query registers its cursor for those notifications, so open cursors learn of later changes.
 */
package com.belledor.downloadmanager.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class DownloadContentProvider extends ContentProvider {

    private static final String TAG = DownloadContentProvider.class.getSimpleName();

    /**
     * Built in onCreate; the data methods read and write through it.
     */
    private DatabaseHelper mDbHelper;

    private static final int COLUMNS_ALL = 1;

    private static final int COLUMN_ONE = 2;

    /**
     * Lets a query name only the four columns the table defines.
     */
    private static final HashMap<String, String> sDownloadColumnProjectionMap;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private Context mContext;

    public DownloadContentProvider()
    {

    }

    public DownloadContentProvider(Context context)
    {
        mContext = context;
    }

    static {
        // "#" matches digits only, so the single-row code accepts ".../DownloadColumns/7" but not
        // ".../DownloadColumns/abc", which falls to NO_MATCH.
        sUriMatcher.addURI(DownloadData.AUTHORITY, "DownloadColumns", COLUMNS_ALL);
        sUriMatcher.addURI(DownloadData.AUTHORITY, "DownloadColumns/#", COLUMN_ONE);

        // Each public column name maps to itself. With this map set, SQLiteQueryBuilder rejects
        // any projected column that is not a key here.
        sDownloadColumnProjectionMap = new HashMap<>();
        sDownloadColumnProjectionMap.put(DownloadData.DownloadColumns._ID,        DownloadData.DownloadColumns._ID);
        sDownloadColumnProjectionMap.put(DownloadData.DownloadColumns._TITLE,      DownloadData.DownloadColumns._TITLE);
        sDownloadColumnProjectionMap.put(DownloadData.DownloadColumns._URL,        DownloadData.DownloadColumns._URL);
        sDownloadColumnProjectionMap.put(DownloadData.DownloadColumns._PATH,       DownloadData.DownloadColumns._PATH);
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DatabaseHelper(getContext());
        return false;
    }

    /**
     * Returns the number of rows removed. For the single-row URI the id limits the delete even
     * when the caller also passes a where clause.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String finalWhere;

        int count;

        switch(sUriMatcher.match(uri)) {
            case COLUMNS_ALL:
                count = db.delete(DownloadData.DownloadColumns.TABLE_NAME, where, whereArgs);
                break;

            case COLUMN_ONE:

                // For ".../DownloadColumns/7" the path segments are ["DownloadColumns", "7"], so
                // index 1 holds the id.
                String downloadDataId = uri.getPathSegments().get(1);

                // The id goes into the SQL text directly; the matcher's "#" has already limited it
                // to digits.
                finalWhere = DownloadData.DownloadColumns._ID + " = " + downloadDataId;

                if (!TextUtils.isEmpty(where)) {

                    // The parentheses keep a caller's OR inside its own clause: id 7 and where "a
                    // OR b" give "_id = 7 AND (a OR b)".
                    finalWhere = finalWhere + " AND (" + where + ")";
                }

                count = db.delete(DownloadData.DownloadColumns.TABLE_NAME, finalWhere, whereArgs);
                break;

            default:

                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers of the URI that was passed in are notified, whether or not any row was
        // removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {

        switch(sUriMatcher.match(uri)) {
            // Directory type for the whole table, item type for one row.
            case COLUMNS_ALL : return DownloadData.CONTENT_TYPE_COLUMNS;
            case COLUMN_ONE  : return DownloadData.CONTENT_TYPE_COLUMN;
            default
                    : throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Only the whole-table URI accepts inserts; the new row's id comes from the database.
        if (sUriMatcher.match(uri) != COLUMNS_ALL)
            throw new IllegalArgumentException(" Unknown URI: " + uri);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // title, url and path are NOT NULL, so values missing any of them make insert return -1,
        // which the check below turns into an exception.
        long rowID = db.insert(DownloadData.DownloadColumns.TABLE_NAME, null, values);

        if (rowID <= 0)
            throw new IllegalArgumentException("<Illegal>Unknown URI: " + uri);

        // The returned URI is the directory URI with the new row id appended.
        Uri downloadUri = ContentUris.withAppendedId(uri, rowID);

        // Observers are notified with the new row's URI, not the directory URI.
        getContext().getContentResolver().notifyChange(downloadUri, null);

        return downloadUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch(sUriMatcher.match(uri)) {
            case COLUMNS_ALL:
                qb.setTables(DownloadData.DownloadColumns.TABLE_NAME);
                qb.setProjectionMap(sDownloadColumnProjectionMap);
                break;

            case COLUMN_ONE:
                qb.setTables(DownloadData.DownloadColumns.TABLE_NAME);
                qb.setProjectionMap(sDownloadColumnProjectionMap);
                // SQLiteQueryBuilder ANDs this id condition with the caller's selection.
                qb.appendWhere(DownloadData.DownloadColumns._ID + " = " + uri.getLastPathSegment());
                break;

            default
                    : throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Returns null when onCreate has not yet built the helper.
        if (mDbHelper == null)
            return null;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // A later notifyChange on this URI reaches observers registered on the cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int count;

        switch (sUriMatcher.match(uri)) {

            case COLUMNS_ALL:

                count = db.update(DownloadData.DownloadColumns.TABLE_NAME, values, where, whereArgs);
                break;

            case COLUMN_ONE:

                // For the two-segment item path the last segment is the same id that delete reads
                // at index 1.
                String downloadDataId = uri.getLastPathSegment();

                String finalWhere = DownloadData.DownloadColumns._ID + " = " + downloadDataId;

                // Same wrapping as delete: the caller's clause is ANDed in parentheses, so it can
                // only narrow the single-row update.
                if (!TextUtils.isEmpty(where))
                    finalWhere = finalWhere + " AND (" + where + ")";

                count = db.update(DownloadData.DownloadColumns.TABLE_NAME, values, finalWhere, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * _id is filled by AUTOINCREMENT; the three text columns are required.
         */
        private static final String SQL_QUERY_CREATE =
                "CREATE TABLE " + DownloadData.DownloadColumns.TABLE_NAME
                        + " ("
                        + DownloadData.DownloadColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DownloadData.DownloadColumns._TITLE + " TEXT NOT NULL, "
                        + DownloadData.DownloadColumns._URL + " TEXT NOT NULL, "
                        + DownloadData.DownloadColumns._PATH + " TEXT NOT NULL"
                        + ")";

        private static final String SQL_QUERY_DROP =
                "DROP TABLE IF EXISTS " + DownloadData.DownloadColumns.TABLE_NAME + ";";

        public DatabaseHelper(Context context) {
            // The file name and version come from DownloadData; raising the version triggers
            // onUpgrade.
            super(context, DownloadData.DATABASE_NAME, null, DownloadData.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_QUERY_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every row, then rebuilds the empty table.
            db.execSQL(SQL_QUERY_DROP);
            onCreate(db);
        }
    }
}
