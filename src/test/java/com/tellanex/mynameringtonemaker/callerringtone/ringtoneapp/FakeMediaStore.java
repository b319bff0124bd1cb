package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's audio library for tests: a small in-memory MediaStore provider ("media" authority)
 * holding audio rows. It answers the calls the tool screens make: query with no selection or with
 * "col=?" terms joined by OR, insert (returns the row's content URI), and delete by "col=?".
 * As on a phone, where the column is unique, a second row for the same file path (_data) is
 * refused: insert returns null.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Default projection for a null-projection query; columns a row lacks come back as null cells.
     */
    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC};

    /**
     * Public so tests can assert on stored rows directly; rows stay in insertion order.
     */
    public final List<Map<String, Object>> rows = new ArrayList<>();
    /**
     * Ids only grow and are never reused after a delete, so a stale content URI never resolves to
     * a newer row.
     */
    private long nextId = 1;

    /** Registers a fresh provider for MediaStore's authority and returns it. */
    public static FakeMediaStore install() {
        // Each call registers a new provider under the "media" authority, so resolver calls to
        // MediaStore URIs land here with no rows and ids from 1.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a song of the device's library: the file, its title, duration (ms). Returns its _ID. */
    public long addSong(File file, String title, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.ARTIST, "Tester");
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        // addSong sets no MIME type, so getType returns null for these rows.
        return ContentUris.parseId(insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }

    /** The row a content URI of this provider points at, or null. */
    public Map<String, Object> row(Uri uri) {
        // Rows are found by the URI's trailing id only; the rest of the URI is ignored.
        long id = ContentUris.parseId(uri);
        for (Map<String, Object> row : rows) {
            // The cast holds because insert always stores _ID as a Long.
            if (((Long) row.get(MediaStore.Audio.Media._ID)) == id) {
                return row;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            if (matches(row, selection, selectionArgs)) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Cells follow projection order; a column the row never got yields null.
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Object path = values.get(MediaStore.Audio.Media.DATA);
        // Only rows with a _data value are checked for duplicates; rows without one are always
        // accepted.
        if (path != null && rows.stream().anyMatch(row -> path.equals(row.get(MediaStore.Audio.Media.DATA)))) {
            return null;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        long id = nextId++;
        // Set after copying the values, so a caller-supplied _ID is overwritten.
        row.put(MediaStore.Audio.Media._ID, id);
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int before = rows.size();
        // The selection rules match query's, so a null selection deletes every row.
        rows.removeIf(row -> matches(row, selection, selectionArgs));
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Any update call fails the test loudly rather than being silently ignored.
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public String getType(Uri uri) {
        Map<String, Object> row = row(uri);
        return row == null ? null : (String) row.get(MediaStore.Audio.Media.MIME_TYPE);
    }

    /** Null selection: every row; "1=0": none; otherwise "col=?" terms joined by " OR ". */
    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        // The i-th term is compared with args[i], so args must line up one per term, in order.
        String[] terms = selection.split(" OR ");
        for (int i = 0; i < terms.length; i++) {
            String term = terms[i].trim();
            // Terms that are not "col=?", such as "1=0", never match; a selection made only of
            // them matches nothing.
            if (!term.endsWith("=?")) {
                continue;
            }
            Object value = row.get(term.substring(0, term.length() - 2).trim());
            // Compared as text, so a Long 3 matches "3" and a Boolean true matches "true".
            if (value != null && String.valueOf(value).equals(args[i])) {
                return true;
            }
        }
        return false;
    }
}
