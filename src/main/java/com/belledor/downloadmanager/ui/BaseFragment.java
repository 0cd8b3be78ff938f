/*
 * Lets fragments reach the toolbar title, the add and delete icons and fragment loading by
 * forwarding each call to the host activity. Every helper casts the host to BaseActivity, so these
 * work only while the fragment is attached to one.
 */
package com.belledor.downloadmanager.ui;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belledor.downloadmanager.enumeration.FragTransaction;

public class BaseFragment extends Fragment {

    public void loadFragment(Fragment fragment, FragTransaction fragTransaction) {
        getBaseActivity().loadFragment(fragment, fragTransaction);
    }

    public ImageView getAddUrlView() {
        return getBaseActivity().getAddUrlView();
    }

    public ImageView getDeleteView() {
        return getBaseActivity().getDeleteView();
    }

    public void setToolbarTitle(String title) {
        getBaseActivity().setToolbarTitle(title);
    }

    public void popTopFragment() {
        getBaseActivity().popTopFragment();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

}
