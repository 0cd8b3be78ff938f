/*
 * Inflates the dialog layout, keeps the URL field and registers itself as the download button's
 * click handler. setStartDownloadListener must be called before a tap, because a tap with no
 * listener set does nothing. The hosting activity must be a BaseActivity, or the cast in onClick
 * throws.
 */
package com.belledor.downloadmanager.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.interfaces.UrlAddListener;
import com.belledor.downloadmanager.ui.BaseActivity;

/**
 * Asks for a URL. Download hands it to the listener with the app's download folder, ending in "/".
 */
public class AddUrlDialog extends DialogFragment implements View.OnClickListener {

    private UrlAddListener mUrlAddListener;
    private EditText mUrlView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_url, container, false);
        mUrlView = view.findViewById(R.id.et_url);
        view.findViewById(R.id.btn_download).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mUrlAddListener != null) {
            // createDirectory runs on every tap, so the folder exists before the listener receives
            // it. Text that trims to empty is still passed on, and the tests show such a download
            // ending as FAILED.
            String folder = ((BaseActivity) requireActivity()).createDirectory() + "/";
            mUrlAddListener.onUrlAdded(mUrlView.getText().toString().trim(), folder);
        }
    }

    public void setStartDownloadListener(UrlAddListener urlAddListener) {
        mUrlAddListener = urlAddListener;
    }
}
