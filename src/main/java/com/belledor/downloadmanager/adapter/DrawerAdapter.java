/*
 * Shows drawer entries, each a title and an icon taken from a DrawerModel list. A tap on a row is
 * forwarded to an OnRecyclerClickListener together with that row's position. The listener is set
 * separately after construction, and taps before then are ignored.
 */
package com.belledor.downloadmanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.interfaces.OnRecyclerClickListener;
import com.belledor.downloadmanager.model.DrawerModel;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private List<DrawerModel> mList;
    private OnRecyclerClickListener mOnRecyclerClickListener;

    public DrawerAdapter(RecyclerView recyclerView, List<DrawerModel> list) {
        this.mRecyclerView = recyclerView;
        this.mList = list;
    }

    @NonNull
    @Override
    public DrawerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_drawer, parent, false);
        // The adapter is the listener for every row, so onClick uses the clicked view to find the
        // position.
        view.setOnClickListener(this);
        return new DrawerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerViewHolder holder, int position) {
        DrawerModel model = mList.get(position);
        holder.mTitle.setText(model.getTitle());
        // getIcon must return a drawable resource id, since it goes straight to setImageResource.
        holder.mIcon.setImageResource(model.getIcon());
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        if (mOnRecyclerClickListener != null) {
            // The clicked view is the RecyclerView's direct child here, so its layout position is
            // the index that was bound from the list.
            int position = mRecyclerView.getChildLayoutPosition(view);
            mOnRecyclerClickListener.onRecyclerItemClick(view, position);
        }
    }

    public void setOnRecyclerClickListener(OnRecyclerClickListener onRecyclerClickListener) {
        this.mOnRecyclerClickListener = onRecyclerClickListener;
    }

    static class DrawerViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private ImageView mIcon;

        DrawerViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
