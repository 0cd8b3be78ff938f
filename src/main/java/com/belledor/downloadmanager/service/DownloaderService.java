/*
 * Runs the downloader as a foreground service and hands binding clients one lazily built
 * DownloaderBinder. A start request promotes the service to the foreground with an ongoing
 * notification. On Android O and later that notification sits in a channel created on the spot,
 * while older releases get an empty Notification. Binding does not depend on a start: onBind
 * builds the binder on the first bind and returns that same instance to every later client.
 */
package com.belledor.downloadmanager.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.ui.HomeLandingActivity;
import com.belledor.downloadmanager.util.Log;

public class DownloaderService extends Service {

    private static final int FOREGROUND_SERVICE_ID = 1101;
    private static final String NOTIFICATION_CHANNEL_ID = "com.belledor.service_channel";
    private static final String SERVICE_NAME = "com.belledor.download_service";
    private static final String TAG = DownloaderService.class.getSimpleName();

    /**
     * One binder shared by all clients; it stays null until the first onBind.
     */
    private IBinder mBinder;

    public DownloaderService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, a service launched with startForegroundService must call
            // startForeground soon after, and this does so on every start command.
            startForeground(FOREGROUND_SERVICE_ID, createNotificationChannel());
        } else {
            startForeground(FOREGROUND_SERVICE_ID, new Notification());
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // The null check here and again in initService means repeated binds reuse the binder built
        // first.
        if (null == mBinder) {
            initService();
        }
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    private void killService() {

    }

    private void initService() {
        if (null == mBinder) {
            mBinder = new DownloaderBinder(getBaseContext());
        }
    }

    /**
     * Despite its name, this returns the notification. On O and later it first registers the
     * channel, since a notification posted under a channel id with no channel is not shown.
     */
    private Notification createNotificationChannel() {
        Intent notificationIntent = new Intent(getBaseContext(), HomeLandingActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens HomeLandingActivity in a new task. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses any matching PendingIntent and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    SERVICE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on each start is harmless.
            if (null != manager)
                manager.createNotificationChannel(notificationChannel);

            return new NotificationCompat.Builder(getBaseContext(), NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_download_manager)
                    .setContentTitle("Android Download Manager")
                    .setContentText("Running")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Android Download Manager is running"))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            return new NotificationCompat.Builder(getBaseContext(), NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_download_manager)
                    .setContentTitle("Android Download Manager")
                    .setContentText("Running")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Android Download Manager is running"))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .build();
        }

    }
}
