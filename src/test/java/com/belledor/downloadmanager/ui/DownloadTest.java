/*
 * Runs real downloads against an HttpServer on 127.0.0.1. The server sends a 200,000-byte random
 * body seeded with 7, so every run serves the same bytes. Tests add URLs through the home screen's
 * dialog, idle the main Looper until a row's status text changes, then compare the saved file with
 * the body byte for byte. The server records the last Range header, which lets the pause test
 * check where the resumed request started. setUp resets app statics before each test, and tearDown
 * stops the server.
 */
package com.belledor.downloadmanager.ui;

import static com.belledor.downloadmanager.StartApp.folder;
import static com.belledor.downloadmanager.StartApp.idle;
import static com.belledor.downloadmanager.StartApp.launch;
import static com.belledor.downloadmanager.StartApp.row;
import static com.belledor.downloadmanager.StartApp.text;
import static com.belledor.downloadmanager.StartApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.StartApp;
import com.belledor.downloadmanager.database.room.DownloadInfoRepository;
import com.belledor.downloadmanager.database.room.DownloadInfoRoomModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;

/** Jobs 2, 3 and 10: downloads from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final byte[] body = new byte[200_000];
    private HttpServer server;
    /**
     * Volatile because it is written on the server's pool threads and read on the test thread.
     */
    private volatile String lastRange;
    private HomeLandingActivity activity;

    @Before
    public void setUp() throws Exception {
        StartApp.newProcess();
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port. url() reads the actual port back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A cached pool serves a slow transfer and a new request at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void launchHome() {
        StartApp.grantStorage();
        activity = launch().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Serves body at any path but /missing; /slow/... in small chunks; "Range: bytes=N-" honoured. */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Sends 404 with length -1, meaning no body. The download sees an error status instead of
        // data.
        if (path.startsWith("/missing")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null) {
            lastRange = range;
            // Parses N out of "bytes=N-". For "bytes=12000-" the substring from position 6 up to
            // the dash is 12000. Any end value after the dash is ignored.
            from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        // A request with a Range gets 206 and the remaining length body.length - from; one without
        // gets 200 and the whole length. For from = 12000 that is 188,000 bytes.
        exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
        // /slow paths send 2,000-byte chunks with a 20 ms sleep after each. That is 100 chunks and
        // at least 2 seconds in total, long enough to pause mid-transfer.
        int chunk = path.startsWith("/slow") ? 2_000 : body.length;
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < body.length; i += chunk) {
                out.write(body, i, Math.min(chunk, body.length - i));
                out.flush();
                if (chunk < body.length) Thread.sleep(20);
            }
        } catch (IOException | InterruptedException stoppedByClient) {
            // the download was stopped
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Clicks the add icon, finds the dialog that HomeFragment shows in its child fragment manager
     * under the tag add_url_dialog, types the URL and taps download. idle after each click runs
     * the main-thread work the click queued.
     */
    private void add(String url) {
        activity.findViewById(R.id.iv_add_url).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment")
                .getChildFragmentManager().findFragmentByTag("add_url_dialog");
        ((EditText) dialog.requireView().findViewById(R.id.et_url)).setText(url);
        dialog.requireView().findViewById(R.id.btn_download).performClick();
        idle();
    }

    /**
     * Returns false while the row is not laid out. waitFor then keeps polling instead of failing
     * on null.
     */
    private boolean rowShows(int position, String status) {
        View row = row(activity, position);
        return row != null && status.equals(text(row, R.id.tv_download_status));
    }

    /**
     * Reads the drawable resource the start/pause icon was created from, through Robolectric's
     * shadow.
     */
    private int icon(int position) {
        return shadowOf(((ImageView) row(activity, position).findViewById(R.id.iv_start_pause_download)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void addedUrlsDownloadIntoTheFolderAndComplete() throws Exception {
        launchHome();
        add(url("/files/first.pdf"));
        // Each add appends a row, so the second download appears at position 1.
        assertTrue(waitFor(() -> rowShows(0, "COMPLETE"), 20));
        add(url("/files/second.bin"));
        assertTrue(waitFor(() -> rowShows(1, "COMPLETE"), 20));

        assertEquals("first.pdf", text(row(activity, 0), R.id.tv_name));
        assertEquals(100, ((ProgressBar) row(activity, 0).findViewById(R.id.pb_download_progress_bar)).getProgress());
        assertEquals(R.drawable.ic_folder_open_black_48dp, icon(0));
        // Each file is saved under the last segment of its URL path: /files/first.pdf becomes
        // first.pdf in the app folder.
        assertArrayEquals(body, Files.readAllBytes(new File(folder(), "first.pdf").toPath()));
        assertArrayEquals(body, Files.readAllBytes(new File(folder(), "second.bin").toPath()));

        // A new repository reads the same database. Uids start at 0 in the order the URLs were
        // added, and each completed row is stored with status 9 and progress 100.
        DownloadInfoRepository repository = new DownloadInfoRepository(RuntimeEnvironment.getApplication());
        for (int uid = 0; uid < 2; uid++) {
            DownloadInfoRoomModel stored = repository.getById(uid);
            assertEquals(9, stored.getStatus());
            assertEquals(100, stored.getProgress());
        }
        assertEquals("second.bin", repository.getById(1).getFileName());
    }

    @Test
    public void failingUrlsEndFailed() throws Exception {
        launchHome();
        // Binding port 0 and closing the socket yields a port that very likely has nothing
        // listening, so a connection to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Three failures of different kinds, a 404, an empty URL and a refused connection, each in
        // its own row. Every row must end as FAILED.
        add(url("/missing/file.pdf"));
        add("");
        add("http://127.0.0.1:" + closedPort + "/file.pdf");

        for (int position = 0; position < 3; position++) {
            final int row = position;
            assertTrue("row " + row, waitFor(() -> rowShows(row, "FAILED"), 20));
        }
    }

    @Test
    public void pauseStopsAndPlayResumesFromTheBytesOnDisk() throws Exception {
        launchHome();
        add(url("/slow/big.bin"));
        File file = new File(folder(), "big.bin");
        // Waits for bytes on disk as well as IN PROGRESS, so the pause lands in the middle of the
        // transfer.
        assertTrue(waitFor(() -> rowShows(0, "IN PROGRESS") && file.length() > 0, 20));

        row(activity, 0).findViewById(R.id.iv_start_pause_download).performClick();
        assertTrue(waitFor(() -> rowShows(0, "STOP"), 20));
        assertEquals(R.drawable.ic_play_circle_filled_black_48dp, icon(0));
        // The length on disk after STOP. It must lie strictly between 0 and 200,000 for the resume
        // check to mean anything.
        long partial = file.length();
        assertTrue(partial > 0 && partial < body.length);

        row(activity, 0).findViewById(R.id.iv_start_pause_download).performClick();
        assertTrue(waitFor(() -> rowShows(0, "COMPLETE"), 30));
        // The resumed request asked for the rest starting at the byte count on disk. With 48,000
        // bytes saved, for example, it sends "bytes=48000-".
        assertEquals("bytes=" + partial + "-", lastRange);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void mainActivityAsksForStorageAndDownloadsIntoTheGivenFolder() throws Exception {
        // Started without storage granted, MainActivity requests the storage permission during
        // setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        File folder = new File(main.getFilesDir(), "native");
        assertTrue(folder.mkdirs());
        // downloadFile takes a folder path ending in "/", the same form the add dialog supplies.
        main.downloadFile(url("/files/report.pdf"), folder.getPath() + "/");
        File file = new File(folder, "report.pdf");
        assertTrue(waitFor(() -> file.length() == body.length, 20));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));

        // Once storage is granted it downloads its "download_url" setting into the app's folder.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("download_url", url("/files/sample.pdf")).commit();
        StartApp.grantStorage();
        // The request code 101 comes with a granted result. The shadow grants the permission
        // first, so the activity's own permission check passes as well.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File sample = new File(folder(), "sample.pdf");
        assertTrue(waitFor(() -> sample.length() == body.length, 20));
    }

    @Test
    public void rotationKeepsTheServiceAndTheRunningDownloadStoppable() throws Exception {
        StartApp.grantStorage();
        // launch is called directly so the controller is kept for the recreate below.
        ActivityController<HomeLandingActivity> controller = launch();
        activity = controller.get();
        add(url("/slow/big.bin"));
        assertTrue(waitFor(() -> rowShows(0, "IN PROGRESS"), 20));

        // recreate destroys the activity and creates a new one, as a configuration change does.
        activity = controller.recreate().get();
        idle();
        // No stop request was recorded, so the service outlived the old activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // Only one fragment exists after recreation, so the restored HomeFragment was not added a
        // second time.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // A row in the new activity still stops the running transfer, which shows it reached the
        // same service.
        row(activity, 0).findViewById(R.id.iv_start_pause_download).performClick();
        assertTrue(waitFor(() -> rowShows(0, "STOP"), 20));
    }
}
