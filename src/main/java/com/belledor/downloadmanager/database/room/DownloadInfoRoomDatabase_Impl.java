/*
 * Builds the SQLite open helper for the download table and hands out the single DAO. Room's
 * RoomOpenHelper runs the delegate: createAllTables on a new version 1 file, then onOpen, which
 * records the open database and starts invalidation tracking on it. The two identity strings
 * passed after the delegate are what Room stores and compares to tell whether an existing file
 * holds this schema. clearAllTables empties the table inside a Room transaction, and
 * mDownloadInfoDao lazily builds one DownloadInfoDao_Impl that all callers share.
 */
package com.belledor.downloadmanager.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * What Room.databaseBuilder(...).build() instantiates by name: the schema of the one table,
 * created on first open of version 1, and the DAO over it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadInfoRoomDatabase_Impl extends DownloadInfoRoomDatabase {
  // Volatile so that the unlocked first check in mDownloadInfoDao sees a fully built instance
  // published by another thread.
  private volatile DownloadInfoDao _downloadInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is the primary key; uid, progress and status are NOT NULL, and the text columns may
        // hold null. IF NOT EXISTS makes a second run harmless.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lazy_panda_studio_download_manager_database` (`uid` INTEGER NOT NULL, `file_name` TEXT, `url` TEXT, `path` TEXT, `progress` INTEGER NOT NULL, `status` INTEGER NOT NULL, `file_type` TEXT, PRIMARY KEY(`uid`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `lazy_panda_studio_download_manager_database`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      // Registers the invalidation triggers, so LiveData queries re-run after writes.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports every existing schema as valid, so no column check is made when a file is
        // opened.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "lazy_panda_studio_download_manager_database_1", "lazy_panda_studio_download_manager_database_1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no shadow tables or views are mapped, so the tracker watches only the
    // one table named here.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "lazy_panda_studio_download_manager_database");
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside Room's transaction, and endTransaction in the finally block commits
      // it only if setTransactionSuccessful was reached; if execSQL throws, the delete is rolled
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `lazy_panda_studio_download_manager_database`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public DownloadInfoDao mDownloadInfoDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two racing threads from each building their own.
    if (_downloadInfoDao != null) {
      return _downloadInfoDao;
    } else {
      synchronized(this) {
        if(_downloadInfoDao == null) {
          _downloadInfoDao = new DownloadInfoDao_Impl(this);
        }
        return _downloadInfoDao;
      }
    }
  }
}
