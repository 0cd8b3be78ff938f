/*
 * Shows a list of DeleteDownloadModel rows, each with name, status text and progress, and lets the
 * user mark rows by tapping them. A tap flips the row view's selected state and writes the same
 * flag into the model at that position. Binding copies the flag back to the view, so the models
 * hold the selection. The adapter keeps the list it was given as a reference, so code holding that
 * list can read which entries are selected.
 */
package com.belledor.downloadmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.model.DeleteDownloadModel;

import java.util.List;

public class DeleteDownloadAdapter extends RecyclerView.Adapter<DeleteDownloadAdapter.DownloadViewHolder> implements View.OnClickListener {
    private static final String TAG = DeleteDownloadAdapter.class.getName();

    private Context mContext;
    private List<DeleteDownloadModel> mDeleteDownloadList;
    private RecyclerView mRecyclerView;

    public DeleteDownloadAdapter(Context mContext, RecyclerView mRecyclerView, List<DeleteDownloadModel> mDeleteDownloadList) {
        this.mContext = mContext;
        this.mRecyclerView = mRecyclerView;
        this.mDeleteDownloadList = mDeleteDownloadList;
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_view_delete_download, parent, false);
        // The adapter itself is the click listener for every row, so onClick must work out from
        // the view which row was tapped.
        view.setOnClickListener(this);
        return new DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        DeleteDownloadModel deleteDownloadModel = mDeleteDownloadList.get(position);
        holder.mTitle.setText(deleteDownloadModel.getFileName());
        holder.mDownloadStatus.setText(deleteDownloadModel.getStatus().toString());
        holder.mProgressBar.setProgress(deleteDownloadModel.getProgress());

        // A row shows its model's selection when bound, so a recycled view drops an earlier one.
        holder.itemView.setSelected(deleteDownloadModel.isSelected());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives 0 rows.
        return mDeleteDownloadList != null && mDeleteDownloadList.size() > 0
                ? mDeleteDownloadList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is the row itself, a direct child of the RecyclerView, so its layout
        // position is used as the index into the list.
        int position = mRecyclerView.getChildLayoutPosition(view);
        // View and model are set together in both branches. Changing only the view would lose the
        // choice when the row is recycled and rebound.
        if (view.isSelected()) {
            view.setSelected(false);
            mDeleteDownloadList.get(position).setSelected(false);
        } else {
            view.setSelected(true);
            mDeleteDownloadList.get(position).setSelected(true);
        }
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mDownloadStatus;
        private ProgressBar mProgressBar;

        DownloadViewHolder(@NonNull View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.tv_name);
            mDownloadStatus = itemView.findViewById(R.id.tv_download_status);
            mProgressBar = itemView.findViewById(R.id.pb_download_progress_bar);

        }
    }
}
