/*
 * Keeps media rows in one static list and answers queries for a URI with its rows, newest
 * DATE_TAKEN first. insert tags each row with its URI and numbers it; query filters on that tag,
 * sorts, and copies the projected columns into a MatrixCursor.
 */
package launch;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store (authority {@code media}), for the launcher and the tests: rows put in through the content
 * resolver, queried newest first as the pickers ask.
 */
public class MediaStoreRows extends ContentProvider {
    /**
     * Static, so every provider instance shares these rows and they outlast a single test; nothing
     * here clears them.
     */
    public static final List<ContentValues> rows = new ArrayList<>();

    @Override public boolean onCreate() { return true; }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Records the target URI so query can match rows to it.
        row.put("table", uri.toString());
        rows.add(row);
        // The id is the list size after adding, counted across all URIs: the third row inserted
        // anywhere gets 3, and its URI ends in /3.
        row.put(MediaStore.MediaColumns._ID, rows.size());
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) if (uri.toString().equals(row.getAsString("table"))) found.add(row);
        // Comparing b before a gives descending order.
        found.sort((a, b) -> Long.compare(date(b), date(a)));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            // A projected column the row lacks comes back as null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private static long date(ContentValues row) {
        Long date = row.getAsLong(MediaStore.MediaColumns.DATE_TAKEN);
        // A row without DATE_TAKEN counts as 0, so it sorts last.
        return date == null ? 0 : date;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
