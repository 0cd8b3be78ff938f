/*
 * Opens the home screen, makes sure the download service is running, binds to it and hands the
 * remote interface to HomeFragment. onCreate must build the home fragment before binding, because
 * the connection callback uses mHomeFragment and mCallback. On connection, the fragment's update
 * callback is registered with the service, the fragment receives the interface and the service is
 * asked to load saved downloads. Leaving the screen for good unbinds and stops the service, while
 * a configuration change only releases the binding.
 */
package com.belledor.downloadmanager.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belledor.downloadmanager.IDownloaderService;
import com.belledor.downloadmanager.IUiUpdateReceiverCallback;
import com.belledor.downloadmanager.enumeration.FragTransaction;
import com.belledor.downloadmanager.interfaces.IServiceListener;
import com.belledor.downloadmanager.interfaces.IStopServiceListener;
import com.belledor.downloadmanager.service.DownloaderService;
import com.belledor.downloadmanager.ui.fragment.HomeFragment;
import com.belledor.downloadmanager.util.Log;

import java.io.File;

public class HomeLandingActivity extends BaseActivity implements View.OnClickListener, IServiceListener {

    private static final String TAG = HomeLandingActivity.class.getSimpleName();

    private HomeFragment mHomeFragment;
    private IDownloaderService iDownloaderService;
    private Intent mServiceIntent;
    /**
     * True from connection until the service disconnects. It is set even if a remote call in
     * onServiceConnected failed.
     */
    boolean mBound = false;

    private IUiUpdateReceiverCallback mCallback;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected");

            // asInterface turns the raw binder into an IDownloaderService, which is a proxy when
            // the service lives in another process.
            iDownloaderService = IDownloaderService.Stub.asInterface(iBinder);

            try {
                // The callback is registered before the load is requested, so it is already in
                // place when loading begins.
                iDownloaderService.registerCallback(mCallback);
                mHomeFragment.setDownloaderService(iDownloaderService);
                iDownloaderService.retrieveAllDownloadFromDatabase();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Runs only when the service's process is lost, not after unbindService.
            iDownloaderService = null;
            mBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialHomeFragment();

        // The intent is needed for binding and stopping even when the service already runs
        mServiceIntent = new Intent("com.belledor.downloadmanager.LAZY_DOWNLOADER")
                .setPackage("com.belledor.downloadmanager");

        // A service that is already running needs no start request; it is still bound below.
        final boolean isServiceRunning = isServiceRunning(this, DownloaderService.class);
        if (isServiceRunning) {
            Log.d(TAG, "Service is already running");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, this start lets the service promote itself with startForeground,
                // which DownloaderService does in onStartCommand.
                startForegroundService(mServiceIntent);
            } else {
                startService(mServiceIntent);
            }
            Log.d(TAG, "Service started now running");
        }

        // BIND_AUTO_CREATE creates the service if it is not running, so binding works even before
        // the start request above has taken effect.
        bindService(mServiceIntent, mConnection, Context.BIND_AUTO_CREATE);

        final File externalFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Log.d(TAG, externalFile.getAbsolutePath());
    }

    @Override
    public void onClick(View view) {

    }

    private void initialHomeFragment() {
        // After a configuration change the fragment manager has already restored the home screen.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        mHomeFragment = restored != null ? (HomeFragment) restored : new HomeFragment();
        mHomeFragment.setServiceListener(this);
        mHomeFragment.setStopServiceListener(new IStopServiceListener() {

            @Override
            public void stopBackgroundServiceClicked() {
                // Ends the activity; onDestroy then sees no configuration change and stops the
                // service.
                finishActivity();
            }
        });

        mCallback = mHomeFragment.getUiUpdateReceiverCallbackInstance();
        // A restored fragment is already in fragment_host and on the back stack, so only a new one
        // is added.
        if (restored == null) loadFragment(mHomeFragment, FragTransaction.ADD_TO_BACKSTACK_AND_ADD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A configuration change recreates the activity, which binds again, so the service and its
        // downloads go on and only this binding is released.
        if (isChangingConfigurations()) {
            unbindService(mConnection);
        } else {
            stopRemoteService();
        }

    }

    /**
     * Matches the service's fully qualified class name against every running service. On newer
     * Android releases the list holds only this app's own services, which still covers
     * DownloaderService.
     */
    private boolean isServiceRunning(Activity context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void stopRemoteService() {
        // A service that is both started and bound stops only after it has been told to stop and
        // its bindings are gone, so both calls are made.
        unbindService(mConnection);
        stopService(mServiceIntent);

        if (isServiceRunning(this, DownloaderService.class)) {
            Log.d(TAG, "Not destroy");
        } else {
            Log.d(TAG, "Destroy");
        }
    }

}
