/*
 * Binds a list of DownloadInfo entries to rows that show name, status, progress and one action
 * icon, and turns taps into status changes and listener calls. A tap on the icon flips a running
 * or stopped entry in the model, swaps the icon and reports the new status through
 * IDownloadActionListener. A tap on the middle area goes to IOpenFileListener, and a long press
 * there goes to ILongClickListener. Outside code pushes changes back by download id: updateAdapter
 * asks for a rebind from the model, while updateProgressBar and updateCompleteBar write straight
 * into the on-screen row. The list is kept by reference, so the adapter and its owner share every
 * DownloadInfo it changes.
 */
package com.belledor.downloadmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.interfaces.IDownloadActionListener;
import com.belledor.downloadmanager.interfaces.ILongClickListener;
import com.belledor.downloadmanager.interfaces.IOpenFileListener;
import com.belledor.downloadmanager.interfaces.IStopResumeDownloadListener;
import com.belledor.downloadmanager.model.DownloadInfo;
import com.belledor.downloadmanager.typedef.DownloadType;
import com.belledor.downloadmanager.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = DownloadAdapter.class.getSimpleName();

    private ArrayList<DownloadInfo> mDownloadList;
    private Map<Integer, DownloadInfo> mDownloadInfoMap;
    private RecyclerView mRecyclerView;
    private Context mContext;

    /**
     * Listeners are optional. Each place that calls one checks it for null first, so a missing
     * listener just drops the event.
     */
    private IDownloadActionListener iDownloadActionListener;
    private IStopResumeDownloadListener iStopResumeDownloadListener;
    private IOpenFileListener iOpenFileListener;
    private ILongClickListener iLongClickListener;

    public DownloadAdapter(Context mContext, RecyclerView mRecyclerView, ArrayList<DownloadInfo> mDownloadList,
                           Map<Integer, DownloadInfo> mDownloadInfoMap) {
        this.mContext = mContext;
        this.mRecyclerView = mRecyclerView;
        this.mDownloadList = mDownloadList;
        this.mDownloadInfoMap = mDownloadInfoMap;
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_view_download_progress, parent, false);
        DownloadViewHolder holder = new DownloadViewHolder(view);
        // One adapter instance handles clicks for all rows. onClick tells the icon from the middle
        // area by view id, and the row root itself gets no listener.
        holder.mStartPauseIv.setOnClickListener(this);
        holder.mProgressViewParent.setOnClickListener(this);
        holder.mProgressViewParent.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        final DownloadInfo download = mDownloadList.get(position);
        holder.mTitle.setText(download.getFileName());
        holder.mDownloadStatus.setText(download.getStatus().toString());
        holder.mProgressBar.setProgress(download.getProgress());
        Log.d(TAG, download.getStatus().toString());

        View view = holder.itemView;
        // START, IN_PROGRESS and RESUME show the pause icon, STOP shows play and COMPLETED shows
        // open. Any other status leaves the icon as it is.
        switch (download.getStatus().getCurrentStatus()) {
            case DownloadType.START:
            case DownloadType.IN_PROGRESS:
                showPauseView(holder.mStartPauseIv);
                break;
            case DownloadType.COMPLETED:
                // For COMPLETED the middle area is made clickable, so a tap there reaches
                // handleOpenFile.
                view.findViewById(R.id.rl_middle_parent).setClickable(true);
                showOpenView(holder.mStartPauseIv);
                break;
            case DownloadType.STOP:
                showPlayView(holder.mStartPauseIv);
                break;
            case DownloadType.RESUME:
                showPauseView(holder.mStartPauseIv);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return mDownloadList != null && mDownloadList.size() > 0
                ? mDownloadList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // Only the two ids wired in onCreateViewHolder are handled, and any other view id is
        // ignored.
        switch (view.getId()) {
            case R.id.iv_start_pause_download:
                handleStopResumeDownload(view);
                break;
            case R.id.rl_middle_parent:
                handleOpenFile(view);
                break;
        }

    }

    private void handleStopResumeDownload(View view) {
        // The icon's parent is taken as the row, so the icon must stay a direct child of the row's
        // root layout for getChildLayoutPosition to map it to a list index.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        int position = mRecyclerView.getChildLayoutPosition(viewGroup);
        DownloadInfo downloadInfo = mDownloadList.get(position);
        ImageView imageView = (ImageView) view;
        Log.d(TAG, "Before Action => " + downloadInfo.getStatus().toString());
        int currentStatus = downloadInfo.getStatus().getCurrentStatus();

        // Example: a tap on an IN_PROGRESS entry sets STOP, shows play and calls onAction(id,
        // STOP, position). The next tap sets RESUME, shows pause and calls onAction(id, RESUME,
        // position).
        switch (currentStatus) {
            case DownloadType.START:
            case DownloadType.IN_PROGRESS:
            case DownloadType.RESUME:
                // The model is changed before the listener is called, so the listener already sees
                // the new status.
                downloadInfo.setStatus(DownloadType.STOP);
                showPlayView(imageView);
                if (iDownloadActionListener != null) {
                    iDownloadActionListener.onAction(downloadInfo.getId(), DownloadType.STOP, position);
                }
                break;
            // COMPLETED stays unchanged. The listener is only told about it.
            case DownloadType.COMPLETED:
                showOpenView(imageView);
                if (iDownloadActionListener != null) {
                    iDownloadActionListener.onAction(downloadInfo.getId(), DownloadType.COMPLETED, position);
                }
                break;
            case DownloadType.STOP:
                downloadInfo.setStatus(DownloadType.RESUME);
                showPauseView(imageView);
                if (iDownloadActionListener != null) {
                    iDownloadActionListener.onAction(downloadInfo.getId(), DownloadType.RESUME, position);
                }
                break;
        }
        Log.d(TAG, "After Action => " + downloadInfo.getStatus().toString());
    }

    /**
     * The three show methods only swap the icon drawable. They leave the model and the clickable
     * state untouched.
     */
    private void showPlayView(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_play_circle_filled_black_48dp);
    }

    private void showPauseView(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_pause_circle_filled_black_48dp);
    }

    private void showOpenView(ImageView imageView){
        imageView.setImageResource(R.drawable.ic_folder_open_black_48dp);
    }

    private void handleOpenFile(View view) {
        // Like the icon, the middle area must be a direct child of the row view. The listener
        // receives the middle view itself along with the row position.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        int position = mRecyclerView.getChildLayoutPosition(viewGroup);
        if (iOpenFileListener != null) iOpenFileListener.openFile(view, position);
    }

    @Override
    public boolean onLongClick(View view) {
        Log.d(TAG, "id=" + view.getId());
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        int position = mRecyclerView.getChildLayoutPosition(viewGroup);
        // Returning true consumes the long press only when a listener takes it. With no listener,
        // false leaves the event unhandled.
        if (iLongClickListener != null) {
            iLongClickListener.onLongClick(view, position);
            return true;
        } else {
            return false;
        }
    }

    public void setOpenFileListener(IOpenFileListener iOpenFileListener) {
        this.iOpenFileListener = iOpenFileListener;
    }

    public void setLongClickListener(ILongClickListener iLongClickListener) {
        this.iLongClickListener = iLongClickListener;
    }

    public void setStopResumeDownloadListener(IStopResumeDownloadListener iStopResumeDownloadListener) {
        this.iStopResumeDownloadListener = iStopResumeDownloadListener;
    }

    public void setDownloadActionListener(IDownloadActionListener iDownloadActionListener) {
        this.iDownloadActionListener = iDownloadActionListener;
    }

    /**
     * Finds the first entry with this id by linear search and asks RecyclerView to rebind that
     * row. The rebind redraws name, status, progress and icon from the model. An unknown id does
     * nothing.
     */
    public void updateAdapter(int id) {
        int pos = -1;
        for (int i = 0; i < mDownloadList.size(); i++) {
            if (id == mDownloadList.get(i).getId()) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;
        notifyItemChanged(pos);
    }

    public void updateProgressBar(int downloadId, byte progress, DownloadType status) {
        int position = -1;
        for (int i = 0; i < mDownloadList.size(); i++) {
            if (downloadId == mDownloadList.get(i).getId()) {
                position = i;
                break;
            }
        }
        if (position == -1) return;
        // Only an on-screen row is touched. For a position with no attached holder the lookup
        // gives null, the instanceof test fails and the update is dropped. The model is not
        // changed here, so a later rebind shows the DownloadInfo values rather than these.
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof DownloadViewHolder) {
            final DownloadViewHolder downloadViewHolder = (DownloadViewHolder) viewHolder;
            downloadViewHolder.mDownloadStatus.setText(status.toString());
            // progress is a byte, so only values from -128 to 127 can reach the bar.
            downloadViewHolder.mProgressBar.setProgress(progress);
        }
    }

    /**
     * Uses the same lookup and on-screen-only write as updateProgressBar, plus the open icon. It
     * neither marks the model COMPLETED nor makes the middle area clickable; onBindViewHolder does
     * that when the model's status is COMPLETED.
     */
    public void updateCompleteBar(int downloadId, byte progress, DownloadType status) {
        int position = -1;
        for (int i = 0; i < mDownloadList.size(); i++) {
            if (downloadId == mDownloadList.get(i).getId()) {
                position = i;
                break;
            }
        }
        if (position == -1) return;
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof DownloadViewHolder) {
            final DownloadViewHolder downloadViewHolder = (DownloadViewHolder) viewHolder;
            downloadViewHolder.mDownloadStatus.setText(status.toString());
            downloadViewHolder.mProgressBar.setProgress(progress);
            showOpenView(downloadViewHolder.mStartPauseIv);
        }
    }


    /**
     * Looks up the row's child views once per created row, so binding and the update methods can
     * set them directly.
     */
    static class DownloadViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mDownloadStatus;
        public ProgressBar mProgressBar;
        private ImageView mStartPauseIv;
        private RelativeLayout mProgressViewParent;

        DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_name);
            mDownloadStatus = itemView.findViewById(R.id.tv_download_status);
            mProgressBar = itemView.findViewById(R.id.pb_download_progress_bar);
            mStartPauseIv = itemView.findViewById(R.id.iv_start_pause_download);
            mProgressViewParent = itemView.findViewById(R.id.rl_middle_parent);
        }
    }
}
