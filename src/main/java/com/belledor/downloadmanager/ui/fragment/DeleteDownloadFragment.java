/*
 * Shows a list of downloads that can be selected. When the toolbar delete icon is tapped, it hands
 * that list back through a listener and closes itself. The caller sets the list and the listener
 * before the fragment is shown. onViewCreated then swaps the toolbar's add-url icon for the delete
 * icon and binds the list to a RecyclerView.
 */
package com.belledor.downloadmanager.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.adapter.DeleteDownloadAdapter;
import com.belledor.downloadmanager.interfaces.IDeleteDownloadListener;
import com.belledor.downloadmanager.model.DeleteDownloadModel;
import com.belledor.downloadmanager.ui.BaseFragment;

import java.util.List;

public class DeleteDownloadFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = DeleteDownloadFragment.class.getName();
    private RecyclerView mRecyclerView;
    private DeleteDownloadAdapter mAdapter;
    /**
     * Supplied by setDownloadInfoList and passed by reference to the adapter, so the object the
     * adapter draws is the same one onClick hands back to the listener.
     */
    private List<DeleteDownloadModel> mDeleteDownloadInfoList;
    private IDeleteDownloadListener iDeleteDownloadListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_download, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setToolbar();
        initUI(view);
    }

    private void setToolbar() {
        setToolbarTitle("Selected");
        getAddUrlView().setVisibility(View.GONE);
        getDeleteView().setVisibility(View.VISIBLE);
        getDeleteView().setOnClickListener(this);
    }

    private void initUI(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Uses mDeleteDownloadInfoList as it is at this moment, so setDownloadInfoList must be
        // called before the view is created.
        mAdapter = new DeleteDownloadAdapter(getActivity(), mRecyclerView, mDeleteDownloadInfoList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            // With no listener set, the tap does nothing and the fragment stays on screen.
            if (iDeleteDownloadListener != null) {
                iDeleteDownloadListener.onDeleteDownload(mDeleteDownloadInfoList);
                // The fragment is popped only after the listener has been given the list.
                popTopFragment();
            }
        }
    }

    public void setDeleteDownloadListener(IDeleteDownloadListener deleteDownloadListener) {
        iDeleteDownloadListener = deleteDownloadListener;
    }

    public void setDownloadInfoList(List<DeleteDownloadModel> deleteDownloadList) {
        mDeleteDownloadInfoList = deleteDownloadList;
    }
}
