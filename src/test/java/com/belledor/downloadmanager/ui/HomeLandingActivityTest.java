/*
 * Checks the home screen under Robolectric. It covers saved rows and their states, the foreground
 * service, rows delivered from another thread, opening finished files and the storage permission
 * flow. It also covers the drawer's outside links, exit, the select-and-delete screen and back
 * navigation. setUp resets app statics before each test. Most tests seed three rows through
 * DownloadInfoRepository before launching, so the list starts with a.pdf, b.zip and c.mp3 at uids
 * 0 to 2. Drawer checks call settle before reading the drawer's open state.
 */
package com.belledor.downloadmanager.ui;

import static com.belledor.downloadmanager.StartApp.folder;
import static com.belledor.downloadmanager.StartApp.idle;
import static com.belledor.downloadmanager.StartApp.launch;
import static com.belledor.downloadmanager.StartApp.row;
import static com.belledor.downloadmanager.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.IUiUpdateReceiverCallback;
import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.StartApp;
import com.belledor.downloadmanager.database.DatabaseHandler;
import com.belledor.downloadmanager.database.room.DownloadInfoRepository;
import com.belledor.downloadmanager.database.room.DownloadInfoRoomModel;
import com.belledor.downloadmanager.model.DownloadInfo;
import com.belledor.downloadmanager.ui.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HomeLandingActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Grants storage before inserting and launching, so the launch skips the permission request.
     * The first test shows status 9 with progress 100 displayed as COMPLETE and status 4 with
     * progress 40 as STOP.
     */
    private ActivityController<HomeLandingActivity> launchWithSavedDownloads() {
        StartApp.grantStorage();
        DownloadInfoRepository repository = new DownloadInfoRepository(app);
        String path = folder().getPath() + "/";
        repository.insert(new DownloadInfoRoomModel((short) 0, "a.pdf", "http://127.0.0.1/a.pdf", path, 9, (byte) 100));
        repository.insert(new DownloadInfoRoomModel((short) 1, "b.zip", "http://127.0.0.1/b.zip", path, 4, (byte) 40));
        repository.insert(new DownloadInfoRoomModel((short) 2, "c.mp3", "http://127.0.0.1/c.mp3", path, 10, (byte) 0));
        return launch();
    }

    /**
     * Returns the callback object the service side calls, taken from the fragment registered under
     * the tag HomeFragment.
     */
    private static IUiUpdateReceiverCallback homeCallback(HomeLandingActivity activity) {
        return ((HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment"))
                .getUiUpdateReceiverCallbackInstance();
    }

    /** Robolectric draws no frames: the drawer's slide advances as a frame would drive it. */
    private static void settle(DrawerLayout drawerLayout) {
        // Three rounds, each running the posted work before advancing the slide, which is how the
        // drawer tests here reach their open or closed state.
        for (int i = 0; i < 3; i++) {
            idle();
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void startShowsHomeScreenWithSavedDownloadsAndRunsTheService() {
        HomeLandingActivity activity = launchWithSavedDownloads().get();

        // Title "Download Manager", add icon shown and delete icon hidden make up the home state.
        // The back test shows delete becoming visible only on the selected screen.
        assertEquals("Download Manager", text(activity.findViewById(R.id.toolbar), R.id.tv_toolbar_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add_url).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delete).getVisibility());
        RecyclerView drawer = activity.findViewById(R.id.left_drawer);
        // Four drawer entries, with Privacy Policy at position 3.
        assertEquals(4, drawer.getAdapter().getItemCount());
        assertEquals("Privacy Policy", text(drawer.findViewHolderForAdapterPosition(3).itemView, R.id.tv_title));
        assertTrue(folder().isDirectory());

        View first = row(activity, 0);
        assertEquals("a.pdf", text(first, R.id.tv_name));
        assertEquals("COMPLETE", text(first, R.id.tv_download_status));
        assertEquals(100, ((ProgressBar) first.findViewById(R.id.pb_download_progress_bar)).getProgress());
        View second = row(activity, 1);
        assertEquals("b.zip", text(second, R.id.tv_name));
        assertEquals("STOP", text(second, R.id.tv_download_status));
        assertEquals(40, ((ProgressBar) second.findViewById(R.id.pb_download_progress_bar)).getProgress());
        // A stopped row offers the play icon.
        assertEquals(R.drawable.ic_play_circle_filled_black_48dp,
                shadowOf(((ImageView) second.findViewById(R.id.iv_start_pause_download)).getDrawable()).getCreatedFromResId());
        // Saved before this start, it has no native download behind it: play reaches the service harmlessly.
        second.findViewById(R.id.iv_start_pause_download).performClick();

        // The service went to the foreground with a notification. Its content intent targets
        // HomeLandingActivity.
        Notification notification = shadowOf(StartApp.service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(HomeLandingActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void savedDownloadsSentFromAServiceThreadJoinTheList() throws Exception {
        HomeLandingActivity activity = launchWithSavedDownloads().get();
        // Id 3 follows the seeded uids 0 to 2, so the new row is expected at position 3.
        DownloadInfo saved = new DownloadInfo(3, "d.iso", "http://127.0.0.1/d.iso", folder().getPath() + "/", (byte) 60);
        saved.setStatus(4);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", new ArrayList<>(Collections.singletonList(saved)));
        IUiUpdateReceiverCallback callback = homeCallback(activity);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Calls the callback off the main thread, as a binder thread would. Any throwable is
        // captured and asserted null, so an error on that thread fails the test instead of being
        // lost.
        Thread binderThread = new Thread(() -> {
            try {
                callback.updateAdapterFromDatabaseUsingBundle(bundle);
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        binderThread.start();
        binderThread.join();
        assertNull(failure.get());
        // The list change is posted to the main Looper, so idle runs it before row 3 is read.
        idle();
        assertEquals("d.iso", text(row(activity, 3), R.id.tv_name));
    }

    @Test
    public void tappingACompletedDownloadOpensItOrToastsWhenTheFileIsGone() throws Exception {
        HomeLandingActivity activity = launchWithSavedDownloads().get();
        File file = new File(folder(), "a.pdf");
        // Puts a small file where the completed a.pdf download should be, so the tap finds it on
        // disk.
        Files.write(file.toPath(), new byte[]{37, 80, 68, 70});
        // Registers a viewer activity for ACTION_VIEW of application/pdf, so the package manager
        // can resolve the open intent.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        row(activity, 0).findViewById(R.id.rl_middle_parent).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The file is handed out as a content URI under the app's provider authority, with the
        // space in the folder name encoded as %20.
        assertEquals("content://com.belledor.downloadmanager.provider/external/Lazy%20Panda%20Studio/a.pdf",
                opened.getDataString());
        assertEquals("application/pdf", opened.getType());

        assertTrue(file.delete());
        row(activity, 0).findViewById(R.id.rl_middle_parent).performClick();
        // Expects the toast text exactly as the app spells it. With the file gone, no activity is
        // started.
        assertEquals("File does not exit !!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutStoragePermissionItIsRequested() {
        // Launched without granting storage, the activity requests the permission and creates no
        // folder.
        HomeLandingActivity activity = launch().get();

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(folder().exists());
        // With nothing else open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantingStorageSetsUpTheDrawerAndFolder() {
        // The grant arrives afterwards through onRequestPermissionsResult. The folder and a
        // four-entry drawer exist only after that call.
        HomeLandingActivity activity = launch().get();
        StartApp.grantStorage();
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(folder().isDirectory());
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // On the home screen the left icon opens the drawer.
        activity.findViewById(R.id.iv_left_icon).performClick();
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.left_drawer)).getAdapter().getItemCount());
    }

    @Test
    public void drawerEntriesStartTheirIntents() {
        HomeLandingActivity activity = launchWithSavedDownloads().get();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);

        activity.findViewById(R.id.iv_left_icon).performClick();
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));

        RecyclerView drawer = activity.findViewById(R.id.left_drawer);
        // Each click starts one activity, and getNextStartedActivity returns them in the order
        // they were started.
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            drawer.findViewHolderForAdapterPosition(i).itemView.performClick();
            started[i] = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        // rateUs puts the package name into the market details URI.
        assertEquals("market://details?id=com.belledor.downloadmanager", started[0].getDataString());
        assertEquals(Intent.ACTION_CHOOSER, started[1].getAction());
        // The chooser carries the share intent in EXTRA_INTENT; its text is the app's name.
        Intent share = started[1].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Download Manager", share.getStringExtra(Intent.EXTRA_TEXT));
        // moreApps searches the market by publisher, with the name URI-encoded.
        assertEquals("market://search?q=pub:Copper%20Finch%20Labs", started[2].getDataString());
        assertEquals(app.getString(R.string.privacy_policy_url), started[3].getDataString());
        settle(drawerLayout);
        // Clicking entries leaves the drawer closed once it settles.
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void exitFinishesAndStopsTheService() {
        ActivityController<HomeLandingActivity> controller = launchWithSavedDownloads();

        // Exit finishes the activity. After destroy, one service connection has been unbound and a
        // stop request for the service's action has been recorded.
        controller.get().findViewById(R.id.btn_exit).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(StartApp.SERVICE_INTENT.getAction(), shadowOf(app).getNextStoppedService().getAction());
    }

    /**
     * The selected screen's list, reached through the fragment tagged DeleteDownloadFragment.
     */
    private static RecyclerView selectedList(HomeLandingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("DeleteDownloadFragment").requireView()
                .findViewById(R.id.recycler_view);
    }

    @Test
    public void deleteRemovesTheSelectedFromListAndDatabaseAndRenumbersTheRest() throws Exception {
        ActivityController<HomeLandingActivity> controller = launchWithSavedDownloads();
        HomeLandingActivity activity = controller.get();

        // A long press on row 0 opens the selected screen listing all three downloads, with the
        // pressed one already selected.
        row(activity, 0).findViewById(R.id.rl_middle_parent).performLongClick();
        idle();
        RecyclerView selected = selectedList(activity);
        assertEquals(3, selected.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = selected.findViewHolderForAdapterPosition(0);
        assertTrue(first.itemView.isSelected());
        assertFalse(selected.findViewHolderForAdapterPosition(1).itemView.isSelected());
        // A scrolled list reuses the selected row's view for an unselected download, and back.
        ((RecyclerView.Adapter) selected.getAdapter()).bindViewHolder(first, 1);
        assertFalse(first.itemView.isSelected());
        ((RecyclerView.Adapter) selected.getAdapter()).bindViewHolder(first, 0);
        // Clicking row 2 adds c.mp3 to the selection, so a.pdf and c.mp3 are deleted and b.zip
        // stays.
        selected.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.iv_delete).performClick();
        idle();

        assertEquals("Download Manager", text(activity.findViewById(R.id.toolbar), R.id.tv_toolbar_title));
        RecyclerView home = activity.findViewById(R.id.recycler_view);
        assertEquals(1, home.getAdapter().getItemCount());
        assertEquals("b.zip", text(row(activity, 0), R.id.tv_name));
        DownloadInfoRepository repository = new DownloadInfoRepository(app);
        assertEquals(1, repository.getTotalRowCounts());
        DownloadInfoRoomModel kept = repository.getAll().get(0);
        // After the delete, b.zip moved from uid 1 to uid 0 and kept status 4 and progress 40.
        assertEquals(0, kept.getUid());
        assertEquals("b.zip", kept.getFileName());
        assertEquals(4, kept.getStatus());
        assertEquals(40, kept.getProgress());

        // The home screen finds the kept download under its new id, and ignores the ids now gone.
        IUiUpdateReceiverCallback callback = homeCallback(activity);
        // Id 2 was c.mp3 and is now gone, so these three calls change nothing visible. Id 0 is now
        // b.zip, so its failure turns row 0 to FAILED.
        callback.updateProgressFromBackgroundToUi(2, (byte) 50);
        callback.onCompletedFromBackgroundToUi(2, (byte) 100);
        callback.stopFromBackgroundToUi(2, (byte) 50, 0);
        callback.onFailureFromBackgroundToUi(0, "http://127.0.0.1/b.zip", 404);
        idle();
        assertEquals("FAILED", text(row(activity, 0), R.id.tv_download_status));

        controller.pause().stop().destroy();
        // A fresh launch reads the database again and shows only b.zip, so the delete and the
        // renumbering were stored.
        HomeLandingActivity relaunched = launch().get();
        assertEquals(1, ((RecyclerView) relaunched.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("b.zip", text(row(relaunched, 0), R.id.tv_name));
    }

    @Test
    public void deleteWithNothingSelectedChangesNothing() {
        HomeLandingActivity activity = launchWithSavedDownloads().get();

        // The long press selects b.zip. Clicking row 1 in the selected list toggles it off again,
        // so the delete runs with nothing selected.
        row(activity, 1).findViewById(R.id.rl_middle_parent).performLongClick();
        idle();
        selectedList(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.iv_delete).performClick();
        idle();

        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(3, new DownloadInfoRepository(app).getAll().size());
        // DatabaseHandler still finds c.mp3 at id 2, so no row was removed or renumbered.
        assertEquals("c.mp3", new DatabaseHandler(app).getDownloadInfo(2).getFileName());
    }

    @Test
    public void backPopsSelectedScreenThenClosesDrawerThenLeaves() {
        HomeLandingActivity activity = launchWithSavedDownloads().get();
        ImageView leftIcon = activity.findViewById(R.id.iv_left_icon);

        row(activity, 1).findViewById(R.id.rl_middle_parent).performLongClick();
        idle();
        // The selected screen changes the title to Selected, shows the back arrow and delete, and
        // hides add.
        assertEquals("Selected", text(activity.findViewById(R.id.toolbar), R.id.tv_toolbar_title));
        assertEquals(R.drawable.ic_arrow_back_white_24dp, shadowOf(leftIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_url).getVisibility());

        // Back first pops the selected screen and restores the home title, menu icon and hidden
        // delete icon.
        activity.onBackPressed();
        idle();
        assertEquals("Download Manager", text(activity.findViewById(R.id.toolbar), R.id.tv_toolbar_title));
        assertEquals(R.drawable.ic_menu_white_24dp, shadowOf(leftIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delete).getVisibility());

        row(activity, 0).findViewById(R.id.rl_middle_parent).performLongClick();
        idle();
        // On the selected screen the left icon acts as back and returns to the home title.
        leftIcon.performClick();
        idle();
        assertEquals("Download Manager", text(activity.findViewById(R.id.toolbar), R.id.tv_toolbar_title));

        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(Gravity.START);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        // With the drawer open, back closes the drawer and does not finish the activity.
        activity.onBackPressed();
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        // Back finishes the activity only when there is no selected screen or open drawer to
        // close.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
