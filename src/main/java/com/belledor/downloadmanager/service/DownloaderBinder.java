/*
 * Serves the download service's AIDL interface and ties each download to a native DownloadHelper,
 * a database row and the UI process. addUrl takes an id from the repository's row count and stores
 * a DownloadInfoRoomModel holding the helper, both in the in-memory map and in the database, then
 * hands the download to the native side. The native side's reports come back through a
 * DownloadProcessCallback bound to that id. These callbacks look up the model in the map, update
 * its status and progress, persist it through updateInfo, and forward the event to the callback
 * given to registerCallback. Until registerCallback is called, UI notifications are only logged.
 */
package com.belledor.downloadmanager.service;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.belledor.downloadmanager.IDownloaderService;
import com.belledor.downloadmanager.IUiUpdateReceiverCallback;
import com.belledor.downloadmanager.database.room.DownloadInfoRepository;
import com.belledor.downloadmanager.database.room.DownloadInfoRoomModel;
import com.belledor.downloadmanager.database.room.DownloadInfoViewModel;
import com.belledor.downloadmanager.database.room.DownloadInfoViewModelFactory;
import com.belledor.downloadmanager.downloader.DownloadHelper;
import com.belledor.downloadmanager.interfaces.IDownloadListener;
import com.belledor.downloadmanager.model.AddUrlModel;
import com.belledor.downloadmanager.model.DownloadInfo;
import com.belledor.downloadmanager.typedef.DownloadType;
import com.belledor.downloadmanager.util.CopyUtil;
import com.belledor.downloadmanager.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloaderBinder extends IDownloaderService.Stub {
    private static final String TAG = DownloaderBinder.class.getSimpleName();
    /**
     * Set only by registerCallback. Each forward checks it for null and logs instead of notifying
     * when it is missing.
     */
    private IUiUpdateReceiverCallback iuiReceiverServiceCallback;

    private Context mContext;
    private Application mApplication;

    private DownloadInfoViewModelFactory mDownloadInfoViewModelFactory;
    private DownloadInfoViewModel mDownloadInfoViewModel;
    private DownloadInfoRepository mDownloadInfoRoomModelRepository;

    /**
     * Keyed by download id. It holds the models created by addUrlToNative, which carry the running
     * helpers, plus models from retrieveAllDownloadFromDatabase for ids not already present. Every
     * stop, resume and native callback finds its download here.
     */
    private HashMap<Integer, DownloadInfoRoomModel> mDownloadInfoRoomModelHashMap;

    public DownloaderBinder(Context context) {
        mDownloadInfoRoomModelHashMap = new HashMap<>();
        mContext = context;
        initialize();
    }

    private void initialize() {

        mDownloadInfoViewModelFactory = new DownloadInfoViewModelFactory();

        mDownloadInfoRoomModelRepository = new DownloadInfoRepository(mContext.getApplicationContext());
    }

    public void testDownload() {
    }

    @Override
    public void addUrl(String url, String path) {
        Log.d(TAG,url + " "+ path);
        addUrlToNative(url, path);
    }

    @Override
    public void stopDownloadToService( int dbID ) {
        // The dbID is the map key, the same id the helper was built with in addUrlToNative.
        stopDownloadToNative(dbID);
    }

    @Override
    public void resumeDownloadToService(int dbID) {
        resumeDownloadToNative(dbID);
    }

    private void resumeDownloadToNative(int dbID) {
        // An unknown dbID, or a download read from the database, has no helper and nothing
        // running on the native side, so there is nothing to resume.
        DownloadInfoRoomModel downloadInfoRoomModel = mDownloadInfoRoomModelHashMap.get(dbID);
        if (downloadInfoRoomModel == null || downloadInfoRoomModel.getDownloadHelper() == null) return;
        downloadInfoRoomModel.getDownloadHelper().resumeDownload();
    }

    private void stopDownloadToNative(int dbID) {
        // The same as resume: without a helper there is nothing to stop.
        DownloadInfoRoomModel downloadInfoRoomModel = mDownloadInfoRoomModelHashMap.get(dbID);
        if (downloadInfoRoomModel == null || downloadInfoRoomModel.getDownloadHelper() == null) return;
        downloadInfoRoomModel.getDownloadHelper().stopDownload();
    }

    @Override
    public void stopService() {

    }

    @Override
    public void unbindService() throws RemoteException {

    }

    ////////////////////////////////////////////////////////////////////////
    private void addUrlToNative(String url, String path) {

        // The new id is the current row count, so the first download on an empty table gets 0, and
        // with three rows the next one gets 3.
        short nextAvailableID = mDownloadInfoRoomModelRepository.getTotalRowCounts();
        Log.d(TAG, "created uid=" + nextAvailableID + " Url => " + url + " dirPath => " + path);
        // "Not set", status DEFAULT and progress 0 hold until the native side reports the real file
        // name through setFileProperty.
        DownloadInfoRoomModel downloadInfoRoomModel = new DownloadInfoRoomModel(nextAvailableID, "Not set", url, path, DownloadType.DEFAULT, (byte) 0);

        // Helper and callback are built with the same id, so every native report for this download
        // is routed back to this model's map entry.
        DownloadHelper downloadHelper = new DownloadHelper(nextAvailableID, url, path);
        downloadHelper.setDownloadListener(new DownloadProcessCallback(nextAvailableID));
        downloadInfoRoomModel.setDownloadHelper(downloadHelper);

        // add this to HashMap
        mDownloadInfoRoomModelHashMap.put((int) nextAvailableID, downloadInfoRoomModel);

        // add this to database
        mDownloadInfoRoomModelRepository.insert(downloadInfoRoomModel);

        // Issued last, after the model is in both the map and the database. The setFileProperty
        // callback, the only caller of startDownload, returns early when the id is not yet in the
        // map.
        downloadHelper.initProperties();
    }

    private void addUrlToNative(Object downloadObj) {

        if (downloadObj instanceof AddUrlModel) {

        }
    }

    @Override
    public void retrieveAllDownloadFromDatabase() {

        // Loads every stored row; a null result ends the call without notifying the UI.
        List<DownloadInfoRoomModel> downloadInfoRoomModelList = mDownloadInfoRoomModelRepository.getAll();

        if (downloadInfoRoomModelList == null) {
            Log.d(TAG, "download list from database is null");
            return;
        }

        // Each row becomes a Parcelable DownloadInfo, so the whole list can cross the process
        // boundary in one Bundle.
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        // For example, if addUrl already created id 2, the database's row 2 is still added to the
        // list sent to the UI. The map keeps the earlier model with its helper, so stop and resume
        // on id 2 keep working.
        for (DownloadInfoRoomModel downloadInfoRoomModel : downloadInfoRoomModelList) {
            DownloadInfo downloadInfo = CopyUtil.copyTo(downloadInfoRoomModel);
            list.add(downloadInfo);
            // An in-memory entry with the same uid is kept, since it holds the running helper.
            if (!mDownloadInfoRoomModelHashMap.containsKey((int) downloadInfoRoomModel.getUid()))
                mDownloadInfoRoomModelHashMap.put((int) downloadInfoRoomModel.getUid(), downloadInfoRoomModel );
            Log.d(TAG, downloadInfo.toString());
        }

        if (iuiReceiverServiceCallback != null) {
            try {
                Bundle extras = new Bundle();
                // The list travels in one Bundle under "list", so the receiver must read that same
                // key.
                extras.putParcelableArrayList( "list" , list );
                iuiReceiverServiceCallback.updateAdapterFromDatabaseUsingBundle(extras);
                Log.d(TAG, "updateAdapterFromDatabaseUsingBundle");
            } catch( RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "iuiReceiverServiceCallback is null");
        }
    }

    @Override
    public void registerCallback(IUiUpdateReceiverCallback iuiReceiverServiceCallback) throws RemoteException {
        // Replaces any earlier callback, so only the most recent one receives events. Passing null
        // returns the binder to log-only mode.
        this.iuiReceiverServiceCallback = iuiReceiverServiceCallback;
    }

    /**
     * One instance per download, built with that download's id; getUid() returns the id used as
     * the map key in every method. Most of these callbacks return early for ids missing from the
     * map.
     */
    private class DownloadProcessCallback extends IDownloadListener {
        /**
         * Holds the row count returned by the latest updateInfo call. Zero or less is logged as an
         * error in start, updateProgress and onCompleted.
         */
        private int result;
        public DownloadProcessCallback(int id) {
            super(id);
        }

        @Override
        public void setFileProperty(String fileName) {
            Log.d(TAG, "uid="+getUid() +" File name come from native " + fileName);

            // A report for an unknown id is dropped here, and the download is then never started,
            // since startDownload is called only at the end of this method.
            if( ! mDownloadInfoRoomModelHashMap.containsKey(getUid()) ) {
                Log.d(TAG, "uid="+getUid() +" not exist " );
                return;
            }

            DownloadInfoRoomModel roomModel = mDownloadInfoRoomModelHashMap.get(getUid());
            // The name is set only on the in-memory model; this method does not call updateInfo
            // itself.
            roomModel.setFileName(fileName);

            // The UI learns the file name before the download is started below. A RemoteException
            // is only printed, so the start still goes ahead.
            if (iuiReceiverServiceCallback != null) {
                try {
                    iuiReceiverServiceCallback.setFilePropertyFromBackgroundToUi( getUid(), fileName, roomModel.getUrl(), roomModel.getPath());
                    Log.d(TAG, "setFileProperty => " + fileName );
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "iuiReceiverServiceCallback is null");
            }

            // start here
            roomModel.getDownloadHelper().startDownload();

        }

        @Override
        public void start(String fileName) {
            DownloadInfoRoomModel roomModel = mDownloadInfoRoomModelHashMap.get(getUid());
            // Each callback writes its own status: START, IN_PROGRESS, STOP, COMPLETED or FAILED.
            roomModel.setStatus(DownloadType.START);
            result = mDownloadInfoRoomModelRepository.updateInfo(roomModel);
            if( result <= 0 ) {
                Log.e(TAG, "Could not insert value start of ID: " + getUid() );
            }
            Log.d(TAG, "Start => " + roomModel.toString() );

            if (iuiReceiverServiceCallback != null) {
                try {
                    iuiReceiverServiceCallback.startFromBackgroundToUi(getUid(), fileName);
                    Log.d(TAG, "start => " + fileName );
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "iuiReceiverServiceCallback is null");
            }
        }

        @Override
        public void updateProgress(byte progress) {

            if( ! mDownloadInfoRoomModelHashMap.containsKey(getUid()) ) {
                return;
            }

            DownloadInfoRoomModel roomModel = mDownloadInfoRoomModelHashMap.get(getUid());
            // Status and progress are set and persisted through updateInfo on every progress
            // report. For example, a report of 42 leaves the model at IN_PROGRESS with progress
            // 42.
            roomModel.setStatus(DownloadType.IN_PROGRESS);
            roomModel.setProgress(progress);
            sendMessageToUI(IPCConstant.UPDATE, roomModel, getUid());
            result = mDownloadInfoRoomModelRepository.updateInfo(roomModel);
            if( result <= 0 ) {
                Log.e(TAG, "Could not insert value onCompleted of ID: " + getUid() );
            }

            if (iuiReceiverServiceCallback != null) {
                try {
                    iuiReceiverServiceCallback.updateProgressFromBackgroundToUi(getUid(), progress);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "iuiReceiverServiceCallback is null");
            }

        }

        @Override
        public void onCompleted() {
            if( ! mDownloadInfoRoomModelHashMap.containsKey(getUid()) ) {
                return;
            }

            DownloadInfoRoomModel roomModel = mDownloadInfoRoomModelHashMap.get(getUid());
            roomModel.setStatus(DownloadType.COMPLETED);
            // Progress is forced to 100 whatever the last report said, so a download last seen at
            // 97 is stored and shown as 100.
            roomModel.setProgress((byte)100);

            result = mDownloadInfoRoomModelRepository.updateInfo(roomModel);
            if( result <= 0 ) {
                Log.e(TAG, "Could not insert value onCompleted of ID: " + getUid() );
            }

            if (iuiReceiverServiceCallback != null) {
                try {
                    iuiReceiverServiceCallback.onCompletedFromBackgroundToUi(getUid(), (byte)100);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "iuiReceiverServiceCallback is null");
            }
        }

        @Override
        public void stop(int dbID, long bytes) {

            if( ! mDownloadInfoRoomModelHashMap.containsKey(getUid()) ) {
                return;
            }

            DownloadInfoRoomModel roomModel = mDownloadInfoRoomModelHashMap.get(getUid());
            // Only the status changes here. The stored progress stays at the last report, and that
            // value is what the UI receives along with the byte position.
            roomModel.setStatus(DownloadType.STOP);
            result = mDownloadInfoRoomModelRepository.updateInfo(roomModel);

            if (iuiReceiverServiceCallback != null) {
                try {
                    // dbID comes from DownloadHelper.onStop, which passes the helper's own id, the
                    // same value as getUid().
                    iuiReceiverServiceCallback.stopFromBackgroundToUi( dbID , roomModel.getProgress(), bytes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "iuiReceiverServiceCallback is null");
            }
        }


        @Override
        public void onFailure(String fileName, int code) {
            if( ! mDownloadInfoRoomModelHashMap.containsKey(getUid()) ) {
                return;
            }

            DownloadInfoRoomModel roomModel = mDownloadInfoRoomModelHashMap.get(getUid());
            // The failure message is stored as the file name, with status FAILED.
            roomModel.setFileName(fileName);
            roomModel.setStatus(DownloadType.FAILED);
            result = mDownloadInfoRoomModelRepository.updateInfo(roomModel);

            if (iuiReceiverServiceCallback != null) {
                try {
                    // The UI receives the same message, passed as the file-name argument, together
                    // with the native error code.
                    iuiReceiverServiceCallback.onFailureFromBackgroundToUi( getUid(), fileName , code);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "iuiReceiverServiceCallback is null");
            }

            Log.e(TAG, "onFailure => " + fileName );

        }

    }

    private void sendMessageToUI(int messageCode , DownloadInfoRoomModel downloadInfo, int downloadId) {
        Message msg = new Message();

        msg.what = messageCode;
        msg.obj = downloadInfo;
        msg.arg1 = downloadId;
    }

    @Override
    public void onFailure(String fileName, int code) throws RemoteException {

    }
}
