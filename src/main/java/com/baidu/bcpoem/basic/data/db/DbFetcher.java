/*
 * Keeps the upload bookkeeping in a single lazily opened database reached through db, which
 * rebuilds its helper when it is given a different application context. Readers map cursor rows
 * onto the entity types by column position, so the SELECT lists and the index reads must stay in
 * step. Upload tasks and groups get their new row id written back into the entity on insert, and
 * later updates match on that id, so an entity has to be inserted before it can be updated.
 * Clipboard texts stay unique because a text is deleted before it is inserted again.
 */
package com.baidu.bcpoem.basic.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.bcpoem.basic.data.db.room.entity.UploadApkEntity;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadingFileEntity;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadingFileGroupEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Upload APK, upload task, upload group and clipboard tables in the SQLite database
 * "bcpoem_upload.db" of the application.
 */
public class DbFetcher {
    /**
     * uploadingList reads these by index, so 0 is id, 1 is filepath and 16 is total_size; adding
     * or moving a column means shifting every index there.
     */
    private static final String UPLOAD_FILE_COLUMNS = "id, filepath, file_name, file_icon, pad_code, pad_name, auto_install, package_name, md5, "
            + "upload_url, upload_server, upload_task_id, pad_id, union_type, state, finished_size, total_size";
    /**
     * helper and openedFor are always replaced together, inside the synchronized db method.
     */
    private SQLiteOpenHelper helper;
    private Context openedFor;

    /**
     * Synchronized so that concurrent first calls build only one helper.
     */
    private synchronized SQLiteDatabase db(Context context) {
        // Keying on the application context keeps a shorter-lived context such as an Activity from
        // being held by the helper.
        Context app = context.getApplicationContext();
        // The contexts are compared by identity, so the helper is rebuilt only when a different
        // application context object arrives.
        if (helper == null || openedFor != app) {
            openedFor = app;
            // Version 1: SQLiteOpenHelper runs onCreate only when the database file does not exist
            // yet, so editing these statements leaves an installed database unchanged.
            helper = new SQLiteOpenHelper(app, "bcpoem_upload.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE upload_apk (id INTEGER PRIMARY KEY AUTOINCREMENT, apk_package_name TEXT, apk_name TEXT, "
                            + "apk_path TEXT, size INTEGER, apk_size TEXT, checked INTEGER, is_install INTEGER, icon_drawable TEXT)");
                    db.execSQL("CREATE TABLE uploading_file (id INTEGER PRIMARY KEY AUTOINCREMENT, filepath TEXT, file_name TEXT, "
                            + "file_icon TEXT, pad_code TEXT, pad_name TEXT, auto_install INTEGER, package_name TEXT, md5 TEXT, "
                            + "upload_url TEXT, upload_server TEXT, upload_task_id INTEGER, pad_id TEXT, union_type INTEGER, "
                            + "state INTEGER, finished_size INTEGER, total_size INTEGER)");
                    db.execSQL("CREATE TABLE uploading_file_group (id INTEGER PRIMARY KEY AUTOINCREMENT, filepath TEXT, apk_name TEXT, "
                            + "icon TEXT, package_name TEXT, total_pad_count INTEGER, upload_task_id INTEGER, state INTEGER)");
                    db.execSQL("CREATE TABLE clipboard (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Opens the database, creating the file and tables on first use; the helper caches the
        // open database, so repeated calls reuse it.
        return helper.getWritableDatabase();
    }

    public List<UploadApkEntity> getAllUpApkList(Context context) {
        List<UploadApkEntity> list = new ArrayList<>();
        // Rows come back in insertion order by id, and try-with-resources closes the cursor even
        // if a getter throws.
        try (Cursor c = db(context).rawQuery("SELECT apk_package_name, apk_name, apk_path, size, apk_size, checked, is_install, "
                + "icon_drawable FROM upload_apk ORDER BY id", null)) {
            while (c.moveToNext()) {
                UploadApkEntity e = new UploadApkEntity();
                e.setApkPackageName(c.getString(0));
                e.setApkName(c.getString(1));
                e.setApkPath(c.getString(2));
                e.setSize(c.getLong(3));
                e.setApkSize(c.getString(4));
                // checked is stored as 1 or 0, and any other stored value reads back as false.
                e.setChecked(c.getInt(5) == 1);
                e.setIsInstall(c.getInt(6));
                e.setIconDrawable(c.getString(7));
                list.add(e);
            }
        }
        return list;
    }

    public void deleteUploadApkTable(Context context) {
        // Removes every row; AUTOINCREMENT keeps later ids from restarting at 1.
        db(context).delete("upload_apk", null, null);
    }

    public void insertUpApk(Context context, UploadApkEntity entity) {
        ContentValues values = new ContentValues();
        values.put("apk_package_name", entity.getApkPackageName());
        values.put("apk_name", entity.getApkName());
        values.put("apk_path", entity.getApkPath());
        values.put("size", entity.getSize());
        values.put("apk_size", entity.getApkSize());
        values.put("checked", entity.isChecked() ? 1 : 0);
        values.put("is_install", entity.getIsInstall());
        values.put("icon_drawable", entity.getIconDrawable());
        db(context).insert("upload_apk", null, values);
    }

    /**
     * Removes every upload_apk row whose package name and install flag both match, the flag
     * compared as its decimal string.
     */
    public void deleteUpLoadingFile(Context context, String packageName, int isInstall) {
        db(context).delete("upload_apk", "apk_package_name = ? AND is_install = ?", new String[]{packageName, String.valueOf(isInstall)});
    }

    /**
     * Removes every upload_apk row whose apk_name and install flag both match.
     */
    public void deleteByFileName(Context context, String apkName, int isInstall) {
        db(context).delete("upload_apk", "apk_name = ? AND is_install = ?", new String[]{apkName, String.valueOf(isInstall)});
    }

    /**
     * Shared by insert and update so both write the same sixteen columns; id is never among them,
     * so an update cannot change a row's id.
     */
    private static ContentValues values(UploadingFileEntity entity) {
        ContentValues values = new ContentValues();
        values.put("filepath", entity.getFilepath());
        values.put("file_name", entity.getFileName());
        values.put("file_icon", entity.getFileIcon());
        values.put("pad_code", entity.getPadCode());
        values.put("pad_name", entity.getPadName());
        values.put("auto_install", entity.getAutoInstall());
        values.put("package_name", entity.getPackageName());
        values.put("md5", entity.getMd5());
        values.put("upload_url", entity.getUploadUrl());
        values.put("upload_server", entity.getUploadServer());
        values.put("upload_task_id", entity.getUploadTaskId());
        values.put("pad_id", entity.getPadId());
        values.put("union_type", entity.getUnionType());
        values.put("state", entity.getUpLoadFileState());
        values.put("finished_size", entity.getFinishedSize());
        values.put("total_size", entity.getTotalSize());
        return values;
    }

    /**
     * One insert per entity, not wrapped in a transaction; each new row id is written back to
     * entity.id, which updateUpLoadingTask matches on, and a failed insert stores -1.
     */
    public void insertUpLoadingTasks(Context context, List<UploadingFileEntity> entities) {
        for (UploadingFileEntity entity : entities) {
            entity.id = db(context).insert("uploading_file", null, values(entity));
        }
    }

    public void updateUpLoadingTask(Context context, UploadingFileEntity entity) {
        // Matches on entity.id, so an entity that was never inserted (id 0 or -1) updates no row.
        db(context).update("uploading_file", values(entity), "id = ?", new String[]{String.valueOf(entity.id)});
    }

    /**
     * where is spliced into the SQL text, so only fixed clauses with ? placeholders belong there
     * and every value must go in args.
     */
    private List<UploadingFileEntity> uploadingList(Context context, String where, String... args) {
        List<UploadingFileEntity> list = new ArrayList<>();
        try (Cursor c = db(context).rawQuery("SELECT " + UPLOAD_FILE_COLUMNS + " FROM uploading_file WHERE " + where + " ORDER BY id", args)) {
            while (c.moveToNext()) {
                // The constructor takes columns 1 to 13 in SELECT order; id and the state and size
                // columns 14 to 16 are set afterwards.
                UploadingFileEntity e = new UploadingFileEntity(c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getInt(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10),
                        c.getLong(11), c.getString(12), c.getInt(13));
                e.id = c.getLong(0);
                e.setUpLoadFileState(c.getInt(14));
                e.setFinishedSize(c.getLong(15));
                e.setTotalSize(c.getLong(16));
                list.add(e);
            }
        }
        return list;
    }

    /** The pad's tasks of this upload task whose file is none of excludedPaths (", "-joined). */
    public List<UploadingFileEntity> getUploadingListNotInFilepath(Context context, String padCode, String excludedPaths, long uploadTaskId) {
        // With excludedPaths "/a.apk, /b.apk" the args become padCode, the task id, /a.apk and
        // /b.apk, and the clause ends NOT IN (?, ?). An empty string gives one empty-string
        // placeholder, which excludes only rows whose filepath is empty.
        List<String> args = new ArrayList<>();
        args.add(padCode);
        args.add(String.valueOf(uploadTaskId));
        Collections.addAll(args, excludedPaths.split(", "));
        // The first two args are the fixed filters, so one placeholder is made for each of the
        // remaining paths.
        String marks = String.join(", ", Collections.nCopies(args.size() - 2, "?"));
        return uploadingList(context, "pad_code = ? AND upload_task_id = ? AND filepath NOT IN (" + marks + ")", args.toArray(new String[0]));
    }

    public List<UploadingFileEntity> getUploadingListByFilepath(Context context, String filepath, long uploadTaskId) {
        return uploadingList(context, "filepath = ? AND upload_task_id = ?", filepath, String.valueOf(uploadTaskId));
    }

    public List<UploadingFileEntity> getUploadingList(Context context, String padCode, long uploadTaskId) {
        return uploadingList(context, "pad_code = ? AND upload_task_id = ?", padCode, String.valueOf(uploadTaskId));
    }

    public UploadingFileGroupEntity getUpFileGroup(Context context, String filepath, long uploadTaskId) {
        // Reads only the first matching row; with no match the method returns null.
        try (Cursor c = db(context).rawQuery("SELECT id, filepath, apk_name, icon, package_name, total_pad_count, upload_task_id, state "
                + "FROM uploading_file_group WHERE filepath = ? AND upload_task_id = ?", new String[]{filepath, String.valueOf(uploadTaskId)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            UploadingFileGroupEntity e = new UploadingFileGroupEntity(c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getInt(5), c.getLong(6));
            e.id = c.getLong(0);
            e.setUpLoadFileState(c.getInt(7));
            return e;
        }
    }

    /** Inserts a new group, or updates the stored one. */
    public void saveUpFileGroup(Context context, UploadingFileGroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("filepath", group.getFilepath());
        values.put("apk_name", group.getApkName());
        values.put("icon", group.getIcon());
        values.put("package_name", group.getPackageName());
        values.put("total_pad_count", group.getTotalPadCount());
        values.put("upload_task_id", group.getUploadTaskId());
        values.put("state", group.getUpLoadFileState());
        // id 0 marks a group that has not been stored yet; the new row id is written back, so the
        // next save updates that row instead of inserting again.
        if (group.id == 0) {
            group.id = db(context).insert("uploading_file_group", null, values);
        } else {
            db(context).update("uploading_file_group", values, "id = ?", new String[]{String.valueOf(group.id)});
        }
    }

    /** Newest first, each text once. */
    public List<String> getClipboardList(Context context) {
        List<String> list = new ArrayList<>();
        // Descending id puts the newest first; uniqueness comes from insertClipboard, not from
        // this query.
        try (Cursor c = db(context).rawQuery("SELECT content FROM clipboard ORDER BY id DESC", null)) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    public void insertClipboard(Context context, String text) {
        // Deleting an equal text first keeps each text once and moves a repeated one to the newest
        // position: inserting A, B, A leaves rows B then A, read back as A, B.
        deleteClipboard(context, text);
        ContentValues values = new ContentValues();
        values.put("content", text);
        db(context).insert("clipboard", null, values);
    }

    public void deleteClipboard(Context context, String text) {
        // Removes every row holding exactly this text.
        db(context).delete("clipboard", "content = ?", new String[]{text});
    }

    public void deleteClipboardTable(Context context) {
        // Empties the table, and AUTOINCREMENT keeps new ids counting on from the old ones.
        db(context).delete("clipboard", null, null);
    }
}
