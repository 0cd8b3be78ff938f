/*
 * Implements the download-record DAO over one Room table whose columns are uid, file_name, url,
 * path, progress, status and file_type. The constructor builds three statement adapters: insert,
 * delete by uid, and full-row update by uid. The write methods run these adapters inside a
 * transaction that is begun, marked successful and ended in finally. Read methods acquire a pooled
 * RoomSQLiteQuery, bind any arguments, open a cursor through DBUtil and map each row into a new
 * DownloadInfoRoomModel with the same per-column conversions, then close the cursor and release
 * the statement. The live-data read instead hands its query to the invalidation tracker, which
 * reruns it when the table changes.
 */
package com.belledor.downloadmanager.database.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadInfoDao_Impl implements DownloadInfoDao {
  // Database that every adapter and query runs against; the transactions begun on it wrap each
  // adapter call.
  private final RoomDatabase db;

  // Built once per DAO instance and reused; it binds the seven columns in the order createQuery
  // lists them, so bind indices and the column list must change together.
  private final EntityInsertionAdapter<DownloadInfoRoomModel> __insertionAdapterOfDownloadInfoRoomModel;

  // Deletes by primary key only; every field of the passed model except uid is ignored.
  private final EntityDeletionOrUpdateAdapter<DownloadInfoRoomModel> __deletionAdapterOfDownloadInfoRoomModel;

  // Rewrites every column of the row whose uid matches; placeholder 8 is the WHERE key.
  private final EntityDeletionOrUpdateAdapter<DownloadInfoRoomModel> __updateAdapterOfDownloadInfoRoomModel;

  public DownloadInfoDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDownloadInfoRoomModel = new EntityInsertionAdapter<DownloadInfoRoomModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate uid fail with a constraint error instead of replacing the
        // row; the caller's transaction then ends without being marked successful, so nothing is
        // committed.
        return "INSERT OR ABORT INTO `lazy_panda_studio_download_manager_database` (`uid`,`file_name`,`url`,`path`,`progress`,`status`,`file_type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfoRoomModel value) {
        // Index 1 is uid; each string column binds SQL NULL when its getter returns null, because
        // bindString does not accept null.
        stmt.bindLong(1, value.getUid());
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        // progress and status are numeric and are bound directly, with no null branch.
        stmt.bindLong(5, value.getProgress());
        stmt.bindLong(6, value.getStatus());
        if (value.getFileType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileType());
        }
      }
    };
    this.__deletionAdapterOfDownloadInfoRoomModel = new EntityDeletionOrUpdateAdapter<DownloadInfoRoomModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `lazy_panda_studio_download_manager_database` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfoRoomModel value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfDownloadInfoRoomModel = new EntityDeletionOrUpdateAdapter<DownloadInfoRoomModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `lazy_panda_studio_download_manager_database` SET `uid` = ?,`file_name` = ?,`url` = ?,`path` = ?,`progress` = ?,`status` = ?,`file_type` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfoRoomModel value) {
        // Same seven bindings as the insert adapter, then uid again at index 8 for the WHERE
        // clause, so setting uid to itself leaves the key unchanged.
        stmt.bindLong(1, value.getUid());
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getProgress());
        stmt.bindLong(6, value.getStatus());
        if (value.getFileType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileType());
        }
        stmt.bindLong(8, value.getUid());
      }
    };
  }

  @Override
  public void insert(DownloadInfoRoomModel downloadInfoRoomModel) {
    // Blocking DAO calls are rejected inside a suspending transaction, so this check comes before
    // beginTransaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the work back.
      __insertionAdapterOfDownloadInfoRoomModel.insert(downloadInfoRoomModel);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<DownloadInfoRoomModel> downloadInfoRoomModels) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All rows go in one transaction, so one failing row (for example a duplicate uid under OR
      // ABORT) rolls back the whole list.
      __insertionAdapterOfDownloadInfoRoomModel.insert(downloadInfoRoomModels);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(DownloadInfoRoomModel downloadInfoRoomModel) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the affected row count, which this void method drops; a uid with no row
      // deletes nothing and raises no error.
      __deletionAdapterOfDownloadInfoRoomModel.handle(downloadInfoRoomModel);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int updateInfo(DownloadInfoRoomModel downloadInfoRoomModel) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // _total counts the rows the update changed: 1 when a row has the model's uid, 0 when none
      // does, so callers can tell a missing row from an updated one.
      int _total = 0;
      _total +=__updateAdapterOfDownloadInfoRoomModel.handle(downloadInfoRoomModel);
      db.setTransactionSuccessful();
      // Returning inside try still runs finally, so the transaction ends after the count is taken.
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public short getTotalRowCount() {
    // The table name is upper-cased here; SQLite matches unquoted identifiers case-insensitively,
    // so this is the same table.
    final String _sql = "SELECT COUNT(*) FROM LAZY_PANDA_STUDIO_DOWNLOAD_MANAGER_DATABASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // false keeps the live cursor rather than copying it, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final short _result;
      // COUNT(*) yields one row; the fallback of 0 covers only an empty cursor. getShort narrows
      // the count, so it holds its value only up to 32767 rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getShort(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading throws; after
      // release the statement goes back to RoomSQLiteQuery's pool and must not be reused here.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadInfoRoomModel> getAll() {
    final String _sql = "SELECT * FROM lazy_panda_studio_download_manager_database";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indices are looked up by name once before the loop, so the column order of SELECT *
      // does not matter; getColumnIndexOrThrow throws if a column is absent.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      // The list is presized to the row count; an empty table gives an empty list, not null.
      final List<DownloadInfoRoomModel> _result = new ArrayList<DownloadInfoRoomModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfoRoomModel _item;
        _item = new DownloadInfoRoomModel();
        final short _tmpUid;
        // uid is read as a short, so a mapped id holds only values in the short range.
        _tmpUid = _cursor.getShort(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final byte _tmpProgress;
        // progress is read as a short and narrowed to a byte: values from -128 to 127 keep their
        // value, while for example 200 becomes -56.
        _tmpProgress = (byte) _cursor.getShort(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        _item.setFileType(_tmpFileType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<DownloadInfoRoomModel>> getAllLiveData() {
    final String _sql = "SELECT * FROM lazy_panda_studio_download_manager_database";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches this one table and reruns the Callable when its rows change; false means
    // each run is not wrapped in a transaction. No query runs until the LiveData has an active
    // observer.
    return db.getInvalidationTracker().createLiveData(new String[]{"lazy_panda_studio_download_manager_database"}, false, new Callable<List<DownloadInfoRoomModel>>() {
      @Override
      public List<DownloadInfoRoomModel> call() throws Exception {
        // Unlike the other reads, the statement is not released after each run, because every
        // invalidation reuses the same statement.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final List<DownloadInfoRoomModel> _result = new ArrayList<DownloadInfoRoomModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadInfoRoomModel _item;
            _item = new DownloadInfoRoomModel();
            final short _tmpUid;
            _tmpUid = _cursor.getShort(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            _item.setFileName(_tmpFileName);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _item.setPath(_tmpPath);
            final byte _tmpProgress;
            _tmpProgress = (byte) _cursor.getShort(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpFileType;
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            _item.setFileType(_tmpFileType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement goes back to the pool only when this Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<DownloadInfoRoomModel> getAllByIds(int[] ids) {
    // The SQL is built per call with one placeholder per id; for example, ids {3, 7, 9} give WHERE
    // uid IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM lazy_panda_studio_download_manager_database WHERE uid IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in array order from index 1; a repeated id still matches its row once, and
    // rows need not come back in the order of ids.
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final List<DownloadInfoRoomModel> _result = new ArrayList<DownloadInfoRoomModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfoRoomModel _item_1;
        _item_1 = new DownloadInfoRoomModel();
        final short _tmpUid;
        _tmpUid = _cursor.getShort(_cursorIndexOfUid);
        _item_1.setUid(_tmpUid);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item_1.setFileName(_tmpFileName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_1.setUrl(_tmpUrl);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_1.setPath(_tmpPath);
        final byte _tmpProgress;
        _tmpProgress = (byte) _cursor.getShort(_cursorIndexOfProgress);
        _item_1.setProgress(_tmpProgress);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item_1.setStatus(_tmpStatus);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        _item_1.setFileType(_tmpFileType);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadInfoRoomModel getById(int id) {
    // IN (?) with a single argument matches the same rows as uid = ?.
    final String _sql = "SELECT * FROM lazy_panda_studio_download_manager_database WHERE uid IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final DownloadInfoRoomModel _result;
      // Only the first matching row is mapped; when nothing matches the method returns null, so
      // callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new DownloadInfoRoomModel();
        final short _tmpUid;
        _tmpUid = _cursor.getShort(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _result.setFileName(_tmpFileName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.setPath(_tmpPath);
        final byte _tmpProgress;
        _tmpProgress = (byte) _cursor.getShort(_cursorIndexOfProgress);
        _result.setProgress(_tmpProgress);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        _result.setFileType(_tmpFileType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
