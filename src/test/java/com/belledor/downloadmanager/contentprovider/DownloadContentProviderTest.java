/*
 * Drives the download content provider through the application's ContentResolver under
 * Robolectric. The first test inserts two rows, reads them by collection URI and by item URI,
 * renames one, sorts by title, deletes one and checks the reported MIME types. The second test
 * checks that three bad calls each throw IllegalArgumentException: an insert with no title, a
 * query on an unknown path and an insert on an item URI.
 */
package com.belledor.downloadmanager.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadContentProviderTest {

    /**
     * The collection URI. The URIs that insert returns are item URIs formed by appending a row id
     * to this one.
     */
    private static final Uri ALL = Uri.parse("content://" + DownloadData.AUTHORITY + "/DownloadColumns");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues download(String title) {
        ContentValues values = new ContentValues();
        values.put(DownloadData.DownloadColumns._TITLE, title);
        values.put(DownloadData.DownloadColumns._URL, "http://127.0.0.1/" + title);
        values.put(DownloadData.DownloadColumns._PATH, "/downloads/");
        return values;
    }

    private String titleOf(Uri uri) {
        // The cursor is closed by try-with-resources. moveToFirst is not checked, so an empty
        // result fails at getString.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(DownloadData.DownloadColumns._TITLE));
        }
    }

    @Test
    public void insertQueryUpdateDeleteAndTypesThroughTheResolver() {
        Uri first = resolver.insert(ALL, download("a.pdf"));
        Uri second = resolver.insert(ALL, download("b.zip"));

        try (Cursor cursor = resolver.query(ALL, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
        assertEquals("b.zip", titleOf(second));

        ContentValues renamed = new ContentValues();
        renamed.put(DownloadData.DownloadColumns._TITLE, "renamed.pdf");
        // An update through an item URI changes exactly one row and reports the count 1.
        assertEquals(1, resolver.update(first, renamed, null, null));
        assertEquals("renamed.pdf", titleOf(first));
        // Sorted by title ascending, "b.zip" comes before "renamed.pdf". A first row of b.zip
        // therefore shows the rename was stored.
        try (Cursor cursor = resolver.query(ALL, null, null, null, DownloadData.DownloadColumns._TITLE + " ASC")) {
            cursor.moveToFirst();
            assertEquals("b.zip", cursor.getString(cursor.getColumnIndexOrThrow(DownloadData.DownloadColumns._TITLE)));
        }

        // A delete through the second row's item URI removes that row only, leaving one row.
        assertEquals(1, resolver.delete(second, null, null));
        try (Cursor cursor = resolver.query(ALL, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }

        // The collection URI and an item URI report different types.
        assertEquals(DownloadData.CONTENT_TYPE_COLUMNS, resolver.getType(ALL));
        assertEquals(DownloadData.CONTENT_TYPE_COLUMN, resolver.getType(first));
    }

    @Test
    public void insertWithoutTitleAndUnknownUrisAreRejected() {
        ContentValues noTitle = download("x");
        noTitle.remove(DownloadData.DownloadColumns._TITLE);
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(ALL, noTitle));

        Uri unknown = Uri.parse("content://" + DownloadData.AUTHORITY + "/Elsewhere");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // Insert is accepted only on the collection URI, so an id-suffixed URI is rejected.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(ContentUris.withAppendedId(ALL, 1), download("y")));
    }
}
