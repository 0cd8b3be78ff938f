/*
 * Tests DownloadInfoRepository against a fresh database: single and batch inserts, row count,
 * lookups by one id and by a set of ids, update, delete and the LiveData list. setUp calls
 * StartApp.newProcess to close and clear the static database instance, so rows from earlier tests
 * do not carry over.
 */
package com.belledor.downloadmanager.database.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belledor.downloadmanager.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DownloadInfoRepositoryTest {

    private DownloadInfoRepository repository;

    @Before
    public void setUp() throws Exception {
        StartApp.newProcess();
        repository = new DownloadInfoRepository(RuntimeEnvironment.getApplication());
    }

    private static DownloadInfoRoomModel model(int uid, String name) {
        // Every model starts with status 2 and progress 5. The later update's 9 and 100 are
        // therefore new values, not leftovers.
        return new DownloadInfoRoomModel((short) uid, name, "http://127.0.0.1/" + name, "/d/", 2, (byte) 5);
    }

    @Test
    public void storesReadsUpdatesAndDeletesDownloads() throws Exception {
        AtomicReference<List<DownloadInfoRoomModel>> observed = new AtomicReference<>();
        // The observer is attached before any write, so the list it last received can be checked
        // after the delete.
        repository.getAllLiveData().observeForever(observed::set);

        repository.insert(model(0, "a.pdf"));
        repository.insertAll(Arrays.asList(model(1, "b.zip"), model(2, "c.mp3")));
        assertEquals(3, repository.getTotalRowCounts());
        assertEquals(3, repository.getAll().size());
        assertEquals("b.zip", repository.getById(1).getFileName());
        assertNull(repository.getById(7));
        // Ids 0 and 2 exist and 9 does not. The missing id is left out rather than returned as
        // null, so the size is 2.
        assertEquals(2, repository.getAllByIds(new int[]{0, 2, 9}).size());

        DownloadInfoRoomModel done = model(1, "b.zip");
        done.setStatus(9);
        done.setProgress((byte) 100);
        done.setFileType("application/zip");
        // updateInfo returns the number of rows it changed: 1 for the existing uid 1 and 0 for the
        // absent uid 7 below.
        assertEquals(1, repository.updateInfo(done));
        DownloadInfoRoomModel stored = repository.getById(1);
        assertEquals(9, stored.getStatus());
        assertEquals(100, stored.getProgress());
        assertEquals("application/zip", stored.getFileType());
        assertEquals(0, repository.updateInfo(model(7, "none")));

        // The delete matches by uid alone, so a model with a different name still removes row 0.
        repository.delete(model(0, "ignored"));
        assertNull(repository.getById(0));
        assertEquals(2, repository.getTotalRowCounts());
        // LiveData delivers new lists on the main Looper after Room's invalidation. The test
        // therefore idles until the observed list shrinks to 2.
        assertTrue(StartApp.waitFor(() -> observed.get() != null && observed.get().size() == 2, 10));
    }
}
