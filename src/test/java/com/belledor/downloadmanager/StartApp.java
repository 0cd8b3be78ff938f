package com.belledor.downloadmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.downloader.DownloadHelper;
import com.belledor.downloadmanager.service.DownloaderService;
import com.belledor.downloadmanager.ui.HomeLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's start under its host, Robolectric: `mvn -B test -Dtest=StartApp` launches
 * HomeLandingActivity with the storage permission granted and prints its screen. launch() is the
 * host's part, which the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static final Intent SERVICE_INTENT = new Intent("com.belledor.downloadmanager.LAZY_DOWNLOADER")
            .setPackage("com.belledor.downloadmanager");

    public static ServiceController<DownloaderService> service;

    /** What a new process starts with: Robolectric keeps app classes' static fields between tests. */
    public static void newProcess() throws Exception {
        Field database = Class.forName("com.belledor.downloadmanager.database.room.DownloadInfoRoomDatabase")
                .getDeclaredField("mDownloadInfoRoomDatabaseInstance");
        database.setAccessible(true);
        if (database.get(null) != null) ((androidx.room.RoomDatabase) database.get(null)).close();
        database.set(null, null);
        DownloadHelper.bBlockCallback = false;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Binds the service as Android would, launches the launcher and delivers the service's start. */
    public static ActivityController<HomeLandingActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownloaderService.class, SERVICE_INTENT).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(SERVICE_INTENT,
                new ComponentName(app, DownloaderService.class), service.get().onBind(SERVICE_INTENT));
        ActivityController<HomeLandingActivity> activity = Robolectric.buildActivity(HomeLandingActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) service.withIntent(started).startCommand(0, 1);
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main Looper until the condition holds, for at most the given seconds. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The folder BaseActivity makes and downloads go to. */
    public static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Lazy Panda Studio");
    }

    /** The home list's row at this position, or null while it is not laid out. */
    public static android.view.View row(android.app.Activity activity, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.recycler_view))
                .findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        newProcess();
        grantStorage();
        HomeLandingActivity activity = launch().get();
        System.out.println("Toolbar: " + text(activity.findViewById(R.id.toolbar), R.id.tv_toolbar_title));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        System.out.println("Downloads: " + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            System.out.println(text(row, R.id.tv_name) + " | " + text(row, R.id.tv_download_status) + " | "
                    + ((android.widget.ProgressBar) row.findViewById(R.id.pb_download_progress_bar)).getProgress());
        }
    }
}
