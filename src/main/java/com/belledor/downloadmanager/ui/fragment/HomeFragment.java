/*
 * Runs the main download screen: it lists downloads in a RecyclerView and keeps them in step with
 * a downloader service reached through AIDL. The service reports back through
 * UiUpdateReceiverCallback, which finds entries through the synchronized id map and changes their
 * status or progress. It then posts list changes and adapter refreshes to the main looper. User
 * actions go the other way: the add-url dialog and stop/resume taps call the service. A long press
 * opens DeleteDownloadFragment, whose result removes rows, renumbers ids and updates the database.
 */
package com.belledor.downloadmanager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.IDownloaderService;
import com.belledor.downloadmanager.IUiUpdateReceiverCallback;
import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.adapter.DownloadAdapter;
import com.belledor.downloadmanager.database.DatabaseHandler;
import com.belledor.downloadmanager.dialog.AddUrlDialog;
import com.belledor.downloadmanager.downloader.DownloadHelper;
import com.belledor.downloadmanager.enumeration.FragTransaction;
import com.belledor.downloadmanager.interfaces.IDeleteDownloadListener;
import com.belledor.downloadmanager.interfaces.IDownloadActionListener;
import com.belledor.downloadmanager.interfaces.ILongClickListener;
import com.belledor.downloadmanager.interfaces.IOpenFileListener;
import com.belledor.downloadmanager.interfaces.IServiceListener;
import com.belledor.downloadmanager.interfaces.IStopResumeDownloadListener;
import com.belledor.downloadmanager.interfaces.IStopServiceListener;
import com.belledor.downloadmanager.interfaces.UrlAddListener;
import com.belledor.downloadmanager.model.AddUrlModel;
import com.belledor.downloadmanager.model.DeleteDownloadModel;
import com.belledor.downloadmanager.model.DownloadInfo;
import com.belledor.downloadmanager.service.IPCConstant;
import com.belledor.downloadmanager.typedef.DownloadType;
import com.belledor.downloadmanager.ui.BaseFragment;
import com.belledor.downloadmanager.util.Log;
import com.belledor.downloadmanager.util.Print;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener, Handler.Callback, IDownloadActionListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private DownloadAdapter mAdapter;
    /**
     * Binder stub handed to the service through getUiUpdateReceiverCallbackInstance; its methods
     * are how the service reports new files, progress and outcomes.
     */
    private IUiUpdateReceiverCallback mCallback = new UiUpdateReceiverCallback();
    /**
     * Backing list of the DownloadAdapter; rows are drawn in this order, and the positions given
     * to handleMessage and the click callbacks index into it.
     */
    private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<>();
    /**
     * Holds the same DownloadInfo objects as mDownloadInfoList, keyed by download id, so a status
     * change made through the map is what the adapter draws from the list. The service's callbacks
     * use it from their own threads, so it is synchronized.
     */
    private Map<Integer, DownloadInfo> mDownloadInfoMap = Collections.synchronizedMap(new LinkedHashMap<Integer, DownloadInfo>());
    /**
     * Must be set through setDownloaderService before any add, stop or resume, since those calls
     * use it without a null check.
     */
    private IDownloaderService iDownloaderService;
    private IStopServiceListener iStopServiceListener;
    private IServiceListener mServiceListener;
    /**
     * Created on mWorkerThread once its Looper is prepared, so it stays null until that thread has
     * run. Messages sent to it are handled by handleMessage on that thread, not the main one.
     */
    private Handler mUIHandler;
    private Thread mWorkerThread;
    private Handler mServiceHandler;
    private DatabaseHandler mDatabaseHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mWorkerThread != null) {
            mWorkerThread = null;
        }
        // Each onCreate starts a fresh worker thread; onDestroy quits its Looper.
        mWorkerThread = new WorkerThread();
        mWorkerThread.start();
    }

    private class WorkerThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            // Looper.prepare must come first because a Handler binds to the current thread's
            // Looper; passing HomeFragment.this routes every message to handleMessage.
            mUIHandler = new Handler(HomeFragment.this);
            Looper.loop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Opened here and closed in onDestroyView, so it exists only while the view does; the
        // delete flow depends on it.
        mDatabaseHandler = new DatabaseHandler(getContext());
        setToolbar();
        initUI(view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies this screen's title and icon visibility, which DeleteDownloadFragment's own
        // setToolbar switches the other way.
        setToolbar();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit: {
                //Stop the background service
                if (iStopServiceListener != null) {
                    iStopServiceListener.stopBackgroundServiceClicked();
                }
                break;
            }
            case R.id.iv_add_url: {
                showAddUrlDialog();
                break;
            }
        }
    }

    private void showAddUrlDialog() {
        AddUrlDialog dialog = new AddUrlDialog();
        // The callback keeps the dialog so it can dismiss it before the download is started.
        dialog.setStartDownloadListener(new AddUrlCallback(dialog));
        dialog.show(getChildFragmentManager(), "add_url_dialog");
    }

    /**
     * Add new download file property to DownloadInfoList
     *
     * @param obj      object of DownloadInfo
     * @param position position to set data
     */
    private void addDownloadInfoData(Object obj, int position) {
        if (obj instanceof DownloadInfo) {
            DownloadInfo downloadInfo = (DownloadInfo) obj;
            // Inserts at the given position, so an index past the list size throws
            // IndexOutOfBoundsException; objects that are not DownloadInfo are ignored.
            mDownloadInfoList.add(position, downloadInfo);
            refreshAdapter();
        }
    }

    /**
     * Add a new list of download file property to DownloadInfoList
     *
     * @param object   Object type of ArrayList
     * @param position Position to set data
     */
    private void addDownloadInfoList(Object object, int position) {
        // The position is not used; the whole list is appended at the end. A message object that
        // is not an ArrayList makes this cast throw.
        ArrayList<DownloadInfo> list = (ArrayList<DownloadInfo>) object;
        mDownloadInfoList.addAll(list);
        refreshAdapter();
    }

    /**
     * Update download file property at the given position
     *
     * @param obj      Object type of DownloadInfo
     * @param position Position of download file
     */
    private void updateDownloadInfoData(Object obj, int position) {
        if (obj instanceof DownloadInfo) {
            DownloadInfo downloadInfo = (DownloadInfo) obj;
            if (mDownloadInfoList.size() <= 0) return;
            // Copies into the existing object instead of replacing it, so the same instance held
            // in mDownloadInfoMap shows the new values too. An empty list returns unchanged, but a
            // position at or past the size still throws.
            mDownloadInfoList.get(position).copyValues(downloadInfo);
            refreshAdapter(position);
        }
    }

    private void updateDownloadProgressInfoData(int position, byte timeTaken) {

    }

    private void addDownloadInfoData(int downloadId, String url) {

    }

    private void sendMessage(int messageCode, Object obj) {

    }

    /**
     * Handling start download operation
     *
     * @param fileUrl  File url to download
     * @param dirPath  Folder to save the file in
     */
    private void handleDownloadStartProcess(String fileUrl, String dirPath) {
        sendMessage(IPCConstant.ADD_URL, new AddUrlModel(fileUrl, dirPath));
        try {
            // Any RemoteException is only printed, so no error reaches the user.
            iDownloaderService.addUrl(fileUrl, dirPath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forward a stop or resume action to the downloader service
     *
     * @param downloadId Download id of the file
     * @param action     DownloadType.STOP or DownloadType.RESUME
     * @param position   Position of the file
     */
    @Override
    public void onAction(int downloadId, int action, int position) {
        // Action values other than STOP and RESUME do nothing. Each service call needs
        // iDownloaderService to be set, and a RemoteException is only printed.
        switch (action) {
            case DownloadType.STOP: {
                try {
                    iDownloaderService.stopDownloadToService(downloadId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            }
            case DownloadType.RESUME: {
                try {
                    iDownloaderService.resumeDownloadToService(downloadId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void setToolbar() {
        setToolbarTitle("Download Manager");
        getDeleteView().setVisibility(View.GONE);
        getAddUrlView().setVisibility(View.VISIBLE);
        // Taps on the add-url icon reach the iv_add_url case of onClick.
        getAddUrlView().setOnClickListener(this);
    }

    private void initUI(View view) {
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The adapter receives the same list and map objects that the service callbacks update, so
        // their changes show up once it is notified.
        mAdapter = new DownloadAdapter(getActivity(), mRecyclerView, mDownloadInfoList, mDownloadInfoMap);
        mAdapter.setOpenFileListener(new OpenFileCallBack());
        mAdapter.setLongClickListener(new OnLongClickCallback());
        mAdapter.setStopResumeDownloadListener(new StopResumeDownloadCallback());
        mAdapter.setDownloadActionListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        Log.d(TAG, "initUI");
    }

    private void openDownloadedFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(getContext(), "File does not exit !!!", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "File does not exit = " + path);
            return;
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (mimeType == null) {
            mimeType = "*/*";
        }

        Intent openFile = new Intent(Intent.ACTION_VIEW);
        // Lets the chosen viewer read the content URI without holding file permissions of its own.
        openFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (getContext() == null) return;
        // The authority must match a FileProvider declared for this app, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getContext(), "com.belledor.downloadmanager.provider", file);

        openFile.setDataAndType(uri, mimeType);

        if (getActivity() == null) return;

        // When no installed activity can view this type, nothing is started and no message is
        // shown.
        if (openFile.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(openFile);
        }
    }

    /**
     * Refresh UI with new data
     */
    private void refreshAdapter() {
        // Service callbacks and handleMessage run off the main thread, so adapter notifications
        // are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Add downloads to the list on the main thread, where the adapter reads it, and refresh the
     * adapter there once it exists.
     */
    private void addDownloadInfoListOnMainThread(final List<DownloadInfo> downloadInfoList) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDownloadInfoList.addAll(downloadInfoList);
                // mAdapter is null until initUI runs; the entries are still added, and the adapter
                // draws them once it is built with this list.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Refresh UI with update data
     *
     * @param position position of the item of the recycle view
     */
    private void refreshAdapter(final int position) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The position is read against mDownloadInfoList at the moment the runnable runs
                // on the main thread, not when it was posted.
                mAdapter.updateAdapter(position);
            }
        });
    }

    /**
     * Update progress bar for recycler view
     * Call when ONGOING or STOP
     *
     * @param id       downloadId
     * @param progress byte type of progress value
     * @param status   specify the download status
     */
    private void refreshProgressBarForAdapter(final int id, final byte progress, final DownloadType status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The adapter is addressed by download id rather than by position.
                mAdapter.updateProgressBar(id, progress, status);
            }
        });
    }

    /**
     * Update complete progress action after the operation are completed
     *
     * @param id       downloadId
     * @param progress byte type of progress value
     * @param status   specify the download status
     */
    private void refreshCompletedDownloadForAdapter(final int id, final byte progress, final DownloadType status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateCompleteBar(id, progress, status);
            }
        });
    }

    /**
     * Prepare list of delete download files with the long clicked item selected
     *
     * @param position position
     * @return List<DeleteDownloadModel>
     */
    private List<DeleteDownloadModel> getDeleteDownloadList(int position) {
        List<DeleteDownloadModel> deleteDownloadInfoList = new ArrayList<>();
        // Builds one model per download in list order, so index i here is index i in
        // mDownloadInfoList; synchronizedDownloadListAndDownloadHelper relies on that match.
        for (DownloadInfo downloadInfo : mDownloadInfoList) {
            DeleteDownloadModel deleteDownloadInfo = new DeleteDownloadModel(
                    downloadInfo.getId(),
                    downloadInfo.getFileName(),
                    downloadInfo.getUrl(),
                    downloadInfo.getPath(),
                    downloadInfo.getProgress(),
                    downloadInfo.getStatus());
            deleteDownloadInfo.setFileName(downloadInfo.getFileName());
            deleteDownloadInfoList.add(deleteDownloadInfo);
        }
        // Only the long-pressed row starts selected; a position outside the list throws
        // IndexOutOfBoundsException.
        deleteDownloadInfoList.get(position).setSelected(true);
        return deleteDownloadInfoList;
    }

    /**
     * Remove the selected files from DownloadInfoList, reset the ids of the
     * remaining elements and return the ids of the removed files.
     */
    private ArrayList<Integer> synchronizedDownloadListAndDownloadHelper(List<DeleteDownloadModel> deleteDownloadInfoList) {
        int size = deleteDownloadInfoList.size();
        ArrayList<Integer> deleteId = new ArrayList<>();
        int removed = 0;
        /* Find which is selected on Recycler View */
        for (int ii = 0; ii < size; ii++) {
            DeleteDownloadModel deleteDownloadInfo = deleteDownloadInfoList.get(ii);
            // The ids collected are the ones the rows had before the renumbering below.
            if (deleteDownloadInfo.isSelected()) {

                /* Adding element to delete id list */
                deleteId.add(deleteDownloadInfoList.get(ii).getId());

                /* Remove element from DownloadInfo list, shifted by the elements already removed */
                mDownloadInfoList.remove(ii - removed);
                // Each earlier removal shifts later rows down by one, which is why the index is ii
                // - removed. With four rows and rows 1 and 3 selected, ii=1 removes index 1, then
                // ii=3 removes index 3-1=2.
                removed++;

            }
        }
        /* Reset all elements of DownloadInfo list after the delete elements, and the map by them */
        mDownloadInfoMap.clear();
        // The remaining rows are renumbered 0..n-1 and the map is rebuilt with those keys, so ids
        // equal list positions afterwards; in the example above, the two rows left get ids 0 and
        // 1. This runs even when nothing was selected.
        for (int ii = 0; ii < mDownloadInfoList.size(); ii++) {
            // setId takes a short here, so the index is narrowed to 16 bits.
            mDownloadInfoList.get(ii).setId((short) ii);
            mDownloadInfoMap.put(ii, mDownloadInfoList.get(ii));
        }

        return deleteId;
    }

    /**
     * Look up the download with the given id in DownloadInfoList on the main thread
     *
     * @param downloadId   downloadId
     * @param downloadInfo unused
     */
    private void updateInfoForAdapter(final int downloadId, DownloadInfo downloadInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int ii = 0; ii < mDownloadInfoList.size(); ii++) {
                    if (downloadId == mDownloadInfoList.get(ii).getId()) {
                        return;
                    }
                }
            }
        });

    }

    public void setServiceListener(IServiceListener mServiceListener) {
        this.mServiceListener = mServiceListener;
    }

    public void setDownloaderService(IDownloaderService iDownloaderService) {
        this.iDownloaderService = iDownloaderService;
    }

    public IUiUpdateReceiverCallback getUiUpdateReceiverCallbackInstance() {
        return mCallback;
    }

    public void setStopServiceListener(IStopServiceListener iStopServiceListener) {
        this.iStopServiceListener = iStopServiceListener;
    }

    /**
     * Returns null until the worker thread has created the handler.
     */
    public Handler getUIHandler() {
        return mUIHandler;
    }

    public void setServiceHandler(Handler mServiceHandler) {
        this.mServiceHandler = mServiceHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the worker thread. START, COMPLETED, RESUME, STOP and FAILED all copy msg.obj
        // into the row at arg1, and UPDATE is consumed with no action. Any other code returns
        // false, so the Handler's own handleMessage receives it.
        switch (msg.what) {
            case IPCConstant.UPDATE: {
                return true;
            }
            case IPCConstant.START:
            case IPCConstant.COMPLETED: {
                updateDownloadInfoData(msg.obj, msg.arg1);
                return true;
            }
            case IPCConstant.SET_PROPERTY: {
                addDownloadInfoData(msg.obj, msg.arg1);
                return true;
            }
            case IPCConstant.ADD_LIST: {
                addDownloadInfoList(msg.obj, msg.arg1);
                return true;
            }
            case IPCConstant.RESUME: {
                updateDownloadInfoData(msg.obj, msg.arg1);
                return true;
            }
            case IPCConstant.STOP: {
                updateDownloadInfoData(msg.obj, msg.arg1);
                return true;
            }
            case IPCConstant.FAILED: {
                updateDownloadInfoData(msg.obj, msg.arg1);
                return true;
            }
        }
        return false;
    }

    private class AddUrlCallback implements UrlAddListener {
        private AddUrlDialog mDialog;

        private AddUrlCallback(AddUrlDialog mDialog) {
            this.mDialog = mDialog;
        }

        @Override
        public void onUrlAdded(String url, String dirPath) {
            // Dismissed before the service call, so the dialog closes whether or not that call
            // succeeds.
            mDialog.dismiss();
            handleDownloadStartProcess(url, dirPath);
        }
    }

    /**
     * Binder invokes these methods; calls from another process arrive on binder threads, not the
     * main thread, so list and adapter changes are posted rather than made here.
     */
    private class UiUpdateReceiverCallback extends IUiUpdateReceiverCallback.Stub {
        @Override
        public void setIdFromBackgroundToUi(int downloadId) {
            Log.d(TAG, "setId");
        }

        @Override
        public void setFilePropertyFromBackgroundToUi(int downloadId, String fileName, String url, String path) {
            // A new entry starts with progress 0 and is added to both the list and the map so
            // either can find it. The map takes it at once, for the callbacks that follow.
            DownloadInfo downloadInfo = new DownloadInfo(downloadId, fileName, url, path, (byte) 0);
            downloadInfo.setStatus(DownloadType.INIT);
            mDownloadInfoMap.put(downloadId, downloadInfo);
            addDownloadInfoListOnMainThread(Collections.singletonList(downloadInfo));
            Log.d(TAG, "setFileProperty id=" + downloadId + " fileName=" + fileName + " url=" + url + " path=" + path);
        }



        @Override
        public void startFromBackgroundToUi(int downloadId, String fileName) throws RemoteException {
            // The status changes only for a known id, but the refresh is posted either way.
            if (mDownloadInfoMap.get(downloadId) != null) {
                mDownloadInfoMap.get(downloadId).setStatus(DownloadType.START);
            }
            refreshAdapter(downloadId);
            Log.d(TAG, "start");
        }

        @Override
        public void updateProgressFromBackgroundToUi(int downloadId, byte progress) {
            // Ids missing from the map are ignored. Otherwise the status becomes IN_PROGRESS
            // before the progress is stored and the bar refresh is posted.
            if (mDownloadInfoMap.get(downloadId) != null) {
                DownloadInfo downloadInfo = mDownloadInfoMap.get(downloadId);
                downloadInfo.setStatus(DownloadType.IN_PROGRESS);
                downloadInfo.updateProgress(progress);
                refreshProgressBarForAdapter(downloadId, progress, mDownloadInfoMap.get(downloadId).getStatus());
            }
        }

        @Override
        public void onCompletedFromBackgroundToUi(int downloadId, byte progress) {
            if (mDownloadInfoMap.get(downloadId) != null) {
                // An id missing from the map is only logged; otherwise the status is COMPLETED
                // before the adapter is told.
                mDownloadInfoMap.get(downloadId).setStatus(DownloadType.COMPLETED);
                refreshCompletedDownloadForAdapter(downloadId, progress, mDownloadInfoMap.get(downloadId).getStatus());
            }
            Log.d(TAG, "onCompleted");
        }

        @Override
        public void stopFromBackgroundToUi(int downloadId, byte progress, long bytes) {
            if (mDownloadInfoMap.get(downloadId) != null) {
                DownloadInfo downloadInfo = mDownloadInfoMap.get(downloadId);
                // Stores the reported progress as well as the status, so the row keeps the value
                // reached when the download stopped.
                downloadInfo.setProgress(progress);
                downloadInfo.setStatus(DownloadType.STOP);
                refreshProgressBarForAdapter(downloadId, progress, mDownloadInfoMap.get(downloadId).getStatus());
            }
            Log.d(TAG, "stop progress = " + progress);
        }


        @Override
        public void onFailureFromBackgroundToUi(int downloadId, String fileUrl, int errorCode) {
            if (mDownloadInfoMap.get(downloadId) != null) {
                // As in startFromBackgroundToUi, the status is set only for a known id, while the
                // refresh is posted regardless.
                mDownloadInfoMap.get(downloadId).setStatus(DownloadType.FAILED);
            }
            refreshAdapter(downloadId);
            Log.d(TAG, "onFailure");
        }

        @Override
        public void updateAdapterFromDatabase() throws RemoteException {

        }

        @Override
        public void updateAdapterFromDatabaseUsingBundle(Bundle bundle) throws RemoteException {
            // Expects the entries under the key "list"; a bundle without it returns with no
            // change. Entries enter the map at once on this thread but reach the list only when
            // the posted runnable runs, so for a moment the map can hold entries the list lacks.
            List<DownloadInfo> downloadInfoList = bundle.getParcelableArrayList("list");
            if (downloadInfoList == null) return;
            for (DownloadInfo downloadInfo : downloadInfoList) {
                mDownloadInfoMap.put(downloadInfo.getId(), downloadInfo);
                Log.d(TAG, "DownloadInfo => " + downloadInfo.getStatus().toString());
            }
            addDownloadInfoListOnMainThread(downloadInfoList);
        }
    }

    private class OnLongClickCallback implements ILongClickListener {
        @Override
        public void onLongClick(View view, int position) {
            // Builds the selection screen from a snapshot of the current list with the pressed row
            // preselected; the result comes back through DeleteDownloadCallback.
            DeleteDownloadFragment fragment = new DeleteDownloadFragment();
            fragment.setDownloadInfoList(getDeleteDownloadList(position));
            fragment.setDeleteDownloadListener(new DeleteDownloadCallback());
            loadFragment(fragment, FragTransaction.ADD_TO_BACKSTACK_AND_ADD);
        }
    }

    private class OpenFileCallBack implements IOpenFileListener {
        @Override
        public void openFile(View view, int position) {
            DownloadInfo downloadInfo = mDownloadInfoList.get(position);
            // Path and file name are joined directly, so the path must end with a separator, as in
            // "/dl/" + "a.pdf".
            openDownloadedFile(downloadInfo.getPath() + downloadInfo.getFileName());
        }
    }

    private class DeleteDownloadCallback implements IDeleteDownloadListener {
        @Override
        public void onDeleteDownload(List<DeleteDownloadModel> deleteDownloadInfoList) {
            // Counts every row handed back, selected or not; this count is what
            // refreshDatabaseAfterDeleteDownload passes on.
            int numberOfUpdate = deleteDownloadInfoList.size();
            if (numberOfUpdate == 0) return;
            ArrayList<Integer> idList = synchronizedDownloadListAndDownloadHelper(deleteDownloadInfoList);
            // With no row selected, the database is not touched.
            if (idList.size() == 0) return;
            StringBuilder stringBuilder = new StringBuilder();
            for (int ii = 0; ii < idList.size(); ii++) {
                stringBuilder.append(idList.get(ii));
                stringBuilder.append(" ,");
            }
            // Each id is followed by " ,", and the final character is then dropped: ids 3 and 5
            // give "3 ,5 ," and then "3 ,5 ".
            stringBuilder.setLength(stringBuilder.length() - 1);
            /*Delete elements from Database after the user choose delete download action*/
            mDatabaseHandler.deleteDownloadsInfo(stringBuilder.toString());

            // Called directly rather than posted, since this callback is reached from
            // DeleteDownloadFragment's click handler on the main thread.
            mAdapter.notifyDataSetChanged();
            /* Synchronize Database with the remaining download list */
            refreshDatabaseAfterDeleteDownload(numberOfUpdate);
        }

        private void refreshDatabaseAfterDeleteDownload(int numberOfUpdate) {
            Print.printAllElementFrom(mDownloadInfoList, "synchronized List");
            // Hands the renumbered list and the row count to the database handler; the list is
            // printed before this step and the database after it.
            mDatabaseHandler.synchronizedDatabase(mDownloadInfoList, numberOfUpdate);
            Print.printAllElementFromDatabase(mDatabaseHandler, "synchronized Database");
        }
    }

    private class StopResumeDownloadCallback implements IStopResumeDownloadListener {
        @Override
        public void stopDownload(int downloadId) {
            sendMessage(IPCConstant.STOP, downloadId);
        }

        @Override
        public void resumeDownload(int downloadId) {
            sendMessage(IPCConstant.RESUME, downloadId);
        }
    }

    private void testDownload() {
        DownloadHelper downloadHelper = new DownloadHelper(0, "http://www.pdf995.com/samples/pdf.pdf", "/storage/emulated/0/Sample Downloads/");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker thread's Looper runs until it is quit, so it ends with the fragment.
        if (mUIHandler != null) mUIHandler.getLooper().quit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed along with the view that opened it and then nulled, so the next onViewCreated
        // opens a new one.
        if (mDatabaseHandler != null) {
            mDatabaseHandler.close();
        }
        mDatabaseHandler = null;
    }
}
