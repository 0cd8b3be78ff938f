/*
 * Gives the app one entry point to download records: it gets the shared database through the
 * application context and forwards each operation to its DAO. The row count and the full list are
 * read on a one-off background thread while the caller blocks for the result. The other calls run
 * the DAO on the caller's thread, and the live-data list is refreshed by Room on its own.
 */
package com.belledor.downloadmanager.database.room;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadInfoRepository
{
    private String TAG = DownloadInfoRepository.class.getSimpleName();
    private DownloadInfoRoomDatabase mDownloadInfoRoomDatabase;
    private DownloadInfoDao mDownloadInfoDao;
    /**
     * Kept exactly as passed in, not swapped for the application context; getContext returns this
     * same object.
     */
    private Context mContext;

    public  DownloadInfoRepository(Context context)
    {
        mContext = context;
        mDownloadInfoRoomDatabase = DownloadInfoRoomDatabase.getInstance(context.getApplicationContext());
        mDownloadInfoDao = mDownloadInfoRoomDatabase.mDownloadInfoDao();
    }

    public short getTotalRowCounts()
    {
        Callable<Short> mNewTask = new Callable<Short>() {
            @Override
            public Short call() throws Exception {
                return mDownloadInfoDao.getTotalRowCount();
            }
        };

        // Each call creates a new single-thread executor, shut down once the task is queued, and
        // get() blocks the caller until the count has been read.
        ExecutorService mExecutor = Executors.newSingleThreadExecutor();
        Future<Short> mFuture = mExecutor.submit(mNewTask);
        mExecutor.shutdown();

        try {
            return mFuture.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Reached only when the task throws or the wait is interrupted, so such a failure reads as
        // an empty table.
        return 0;
    }

    public void insert(DownloadInfoRoomModel downloadInfoRoomModel)
    {
        // Runs on the calling thread; the DAO wraps the insert in its own transaction.
        mDownloadInfoDao.insert(downloadInfoRoomModel);
    }

    public void insertAll(List<DownloadInfoRoomModel> downloadInfoRoomModels) {
        mDownloadInfoDao.insertAll(downloadInfoRoomModels);
    }

    public LiveData<List<DownloadInfoRoomModel>> getAllLiveData() {
        return mDownloadInfoDao.getAllLiveData();
    }

    public List<DownloadInfoRoomModel> getAll()
    {
        Callable<List<DownloadInfoRoomModel>> mCallableTask = new Callable<List<DownloadInfoRoomModel>>() {
            @Override
            public List<DownloadInfoRoomModel> call() throws Exception {
                return mDownloadInfoDao.getAll();
            }
        };

        ExecutorService mExecutor = Executors.newSingleThreadExecutor();
        Future<List<DownloadInfoRoomModel>> mFuture = mExecutor.submit(mCallableTask);
        mExecutor.shutdown();
        try {
            return mFuture.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A failure returns null, unlike the empty list from a successful read of an empty table,
        // so callers must handle both results.
        return null;
    }

    public List<DownloadInfoRoomModel> getAllByIds(int[] ids) {
        return mDownloadInfoDao.getAllByIds(ids);
    }

    public DownloadInfoRoomModel getById(int id) {
        return mDownloadInfoDao.getById(id);
    }

    public void delete(DownloadInfoRoomModel downloadInfoRoomModel) {
        mDownloadInfoDao.delete(downloadInfoRoomModel);
    }

    public int updateInfo(DownloadInfoRoomModel downloadInfoRoomModel) {
        // Returns the DAO's changed-row count, which is 0 when no row has the model's uid.
        return mDownloadInfoDao.updateInfo(downloadInfoRoomModel);
    }

    public Context getContext() {
        return mContext;
    }
}
