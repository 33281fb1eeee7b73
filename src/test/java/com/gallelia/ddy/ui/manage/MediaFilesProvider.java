/*
 * Serves a media-store files table from an in-memory SQLite database. Each query rebuilds the
 * table by walking external storage recursively and inserting every regular file's path, then runs
 * the caller's projection, selection and sort on it. Files created or deleted between queries are
 * therefore always reflected. The write methods change nothing and return null or zero.
 */
package com.gallelia.ddy.ui.manage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The device's media store for the tests: its files table lists every file under external
 * storage, queried with the caller's own columns and selection.
 */
public class MediaFilesProvider extends ContentProvider {
    /**
     * Opened in onCreate and reused by every query; it holds only _id and _data.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Passing null gives a database that lives only in memory.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The table is emptied before each scan, so no path is listed twice and removed files
        // disappear.
        db.delete("files", null, null);
        add(db, Environment.getExternalStorageDirectory());
        // The caller's arguments go straight to SQLite, so an unknown column name in the
        // projection or selection fails inside the query.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static void add(SQLiteDatabase db, File dir) {
        // listFiles returns null for a missing or unreadable directory; that case is treated as
        // empty.
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                // Recurses into subdirectories; only files get a row, so directories never appear
                // in the results.
                add(db, f);
            } else {
                db.execSQL("INSERT INTO files (_data) VALUES (?)", new Object[]{f.getPath()});
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
