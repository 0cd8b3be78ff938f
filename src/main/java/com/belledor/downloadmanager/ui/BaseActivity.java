/*
 * Hosts the shared screen frame of activity_base: a toolbar with a left icon, a left navigation
 * drawer and a fragment host. The toolbar, drawer and directory are set up only once the storage
 * write grant is held, either directly in onCreate or later when the grant arrives. The left icon
 * and the back key follow one rule: with more than one back stack entry they pop the top fragment,
 * and otherwise they open or close the drawer. Fragments enter through loadFragment, which
 * back-stacks each one under its class's simple name, the tag HomeLandingActivity uses to find a
 * restored home screen.
 */
package com.belledor.downloadmanager.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.constants.Constants;
import com.belledor.downloadmanager.adapter.DrawerAdapter;
import com.belledor.downloadmanager.custom.CustomTextView;
import com.belledor.downloadmanager.enumeration.FragTransaction;
import com.belledor.downloadmanager.interfaces.OnRecyclerClickListener;
import com.belledor.downloadmanager.model.DrawerModel;
import com.belledor.downloadmanager.util.Log;
import com.belledor.downloadmanager.util.SocialHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getName();

    /**
     * Ties the storage request to its answer in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 101;

    private ImageView mLeftMenuIcon;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Without the storage grant, setup ends after the layout: no toolbar, drawer or directory,
        // and mDrawerLayout and mLeftMenuIcon stay null until onRequestPermissionsResult grants
        // it. Subclass code after super.onCreate still runs.
        if (!checkForPermission())
            return;

        setUpWithStorage();
    }

    /**
     * initUI must come first, because initToolbar attaches its click listener to mLeftMenuIcon.
     */
    private void setUpWithStorage() {
        initUI();
        initToolbar();
        setLeftDrawerMenu();
        createDirectory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The setup that onCreate left out for want of the grant runs once it is given.
        if (requestCode == PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpWithStorage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Installs the toolbar as the action bar, wires the left icon and starts watching the back
     * stack. If no action bar results, the back stack listener is never added.
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarListener(toolbar);
        setSupportActionBar(toolbar);
        if (null == getSupportActionBar()) {
            Log.d(TAG, "getSupportActionBar is null");
            return;
        }

        // The built-in up arrow stays hidden because the custom left icon does the navigation.
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        onBackStackChangedListener();
    }

    private void initUI() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mLeftMenuIcon = findViewById(R.id.iv_left_icon);
    }

    private void onBackStackChangedListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Every fragment loaded here is itself a back stack entry. One entry means the
                // first screen shows the menu icon; two or more show the back arrow.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    mLeftMenuIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                } else {
                    mLeftMenuIcon.setImageResource(R.drawable.ic_menu_white_24dp);
                }
                // After each change, the fragment now in fragment_host gets onHiddenChanged(true).
                onHiddenChanged();
            }
        });
    }

    private void onHiddenChanged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_host);
        if (null != fragment) fragment.onHiddenChanged(true);
    }

    private void setToolbarListener(Toolbar toolbar) {
        mLeftMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same depth rule as onBackPressed: pop anything above the first entry,
                // otherwise open the drawer.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    popTopFragment();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    public void setToolbarTitle(String title) {
        CustomTextView customTextView = findViewById(R.id.tv_toolbar_title);
        customTextView.setText(title);
    }

    /**
     * Tags each fragment with its class's simple name, both in the transaction and in the back
     * stack entry.
     */
    public void loadFragment(Fragment mFragment, FragTransaction fragTransaction) {
        switch (fragTransaction) {
            case ADD_TO_BACKSTACK_AND_REPLACE:
                addToBackStackAndReplace(mFragment, mFragment.getClass().getSimpleName());
                break;
            case ADD_TO_BACKSTACK_AND_ADD:
                addToBackStackAndAdd(mFragment, mFragment.getClass().getSimpleName());
                break;
        }
    }

    /**
     * Replace removes the fragment currently in fragment_host, while add leaves it underneath the
     * new one. Either way, the back stack entry lets a pop undo the transaction.
     */
    private void addToBackStackAndReplace(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_host, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private void addToBackStackAndAdd(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_host, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Looks the view up on every call instead of caching it.
     */
    public ImageView getAddUrlView() {
        return findViewById(R.id.iv_add_url);
    }

    public ImageView getDeleteView() {
        return findViewById(R.id.iv_delete);
    }

    /**
     * mkdir creates one level only, under the shared external storage root. A folder that already
     * exists is left alone, and a failure only shows a toast. Returns the folder's path.
     */
    public String createDirectory() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Lazy Panda Studio";
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdir()) {
                Toast.makeText(this, "Directory could not created", Toast.LENGTH_SHORT).show();
            }
        }
        return filePath;
    }

    /**
     * Below Android M, storage access is granted at install, so this returns true. On M and later,
     * a missing grant starts a request and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    protected boolean checkForPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE);
                return false;
            }
        }

        return true;
    }

    /**
     * Item positions are matched against Constants values in OnRecyclerViewItemClickCallback. The
     * order here, from Rate Us at position 0 to Privacy Policy at position 3, must line up with
     * those values.
     */
    private void setLeftDrawerMenu() {
        List<DrawerModel> drawerModels = new ArrayList<>(5);
        drawerModels.add(new DrawerModel("Rate Us", R.drawable.ic_favorite_black_24dp));
        drawerModels.add(new DrawerModel("Share App", R.drawable.ic_share_black_24dp));
        drawerModels.add(new DrawerModel("More Apps", R.drawable.ic_shop_black_24dp));
        drawerModels.add(new DrawerModel("Privacy Policy", R.drawable.ic_spa_black_24dp));

        RecyclerView recyclerView = findViewById(R.id.left_drawer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final DrawerAdapter adapter = new DrawerAdapter(recyclerView, drawerModels);
        adapter.setOnRecyclerClickListener(new OnRecyclerViewItemClickCallback());
        recyclerView.setAdapter(adapter);
    }

    private void closeDrawerLayout() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    public void popTopFragment() {
        // Runs the pop at once rather than queuing it, so the back stack count has already dropped
        // when this returns.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onBackPressed() {
        // With exactly one entry left, a back press closes an open drawer first and leaves the
        // screen only when the drawer is shut.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popTopFragment();
        } else {
            // mDrawerLayout is null while the storage grant is missing, and then there is no
            // drawer to close.
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
                // finish() ends the activity whatever super.onBackPressed did with the last back
                // stack entry.
                finish();
            }
        }
    }

    public void finishActivity() {
        finish();
    }

    private class OnRecyclerViewItemClickCallback implements OnRecyclerClickListener {

        @Override
        public void onRecyclerItemClick(View view, int position) {
            // The drawer closes before the chosen action starts.
            closeDrawerLayout();
            SocialHelper socialHelper = new SocialHelper(getBaseContext());
            switch (position) {
                case Constants.RATE_US:
                    socialHelper.rateUs();
                    break;
                case Constants.SHARE:
                    socialHelper.shareApp("Download Manager", "Download Manager", "Download Manager");
                    break;
                case Constants.MORE_APPS:
                    socialHelper.moreApps();
                    break;
                case Constants.PRIVACY_POLICY:
                    socialHelper.privacyPolicy();
                    break;
            }
        }
    }
}
