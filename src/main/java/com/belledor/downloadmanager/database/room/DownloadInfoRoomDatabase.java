/*
 * Holds the Room database for download records as a lazily created, process-wide singleton and
 * exposes its DAO.
 */
package com.belledor.downloadmanager.database.room;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public abstract class DownloadInfoRoomDatabase extends RoomDatabase
{
    public abstract DownloadInfoDao mDownloadInfoDao();
    private static volatile DownloadInfoRoomDatabase mDownloadInfoRoomDatabaseInstance = null;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside it stops two racing threads from building two databases. The builder takes
     * the application context and allows main-thread queries, which lets the repository's direct
     * DAO calls run on the main thread.
     */
    static DownloadInfoRoomDatabase getInstance(Context context)
    {
        if(mDownloadInfoRoomDatabaseInstance == null) {
            synchronized (DownloadInfoRoomDatabase.class) {
                if(mDownloadInfoRoomDatabaseInstance == null) {
                    mDownloadInfoRoomDatabaseInstance = Room.databaseBuilder(context.getApplicationContext(), DownloadInfoRoomDatabase.class, "download_manager_database").allowMainThreadQueries().build();
                }
            }
        }

        return mDownloadInfoRoomDatabaseInstance;
    }

    @Override
    public void clearAllTables() {}

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return null;
    }
}
