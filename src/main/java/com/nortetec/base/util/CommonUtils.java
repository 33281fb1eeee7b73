/*
 * Static player settings, mostly plain fields. The encode type and UUID go to private
 * SharedPreferences reached through sApplication. Until sApplication is assigned, the preference
 * helpers do nothing, getEncodeType returns -1 and getExternalStorageFilePath returns null.
 * removeTimeoutFile then treats that null as nothing to delete.
 */
package com.nortetec.base.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Player settings, partly kept in SharedPreferences across sessions.
 */
public class CommonUtils {
    /**
     * Nothing here assigns this, and every preference and log-directory call depends on it.
     */
    public static Application sApplication;
    /**
     * Let the line settings replace the address in the remote ICE candidates.
     */
    public static boolean replaceUdpInfo = true;
    /**
     * Stop polling WebRTC statistics.
     */
    public static boolean closeWebRtcLog = false;
    private static boolean allowDefaultVideoLevels = true;

    private static SharedPreferences prefs(String spName) {
        return sApplication == null ? null : sApplication.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void saveEncodeType(String spName, String key, int encodeType) {
        SharedPreferences sp = prefs(spName);
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getEncodeType already sees the new value.
        if (sp != null) sp.edit().putInt(key, encodeType).apply();
    }

    /**
     * @return the saved encode type, or -1 when none was saved
     */
    public static int getEncodeType(String spName, String key) {
        SharedPreferences sp = prefs(spName);
        return sp == null ? -1 : sp.getInt(key, -1);
    }

    public static boolean isAllowDefaultVideoLevels() {
        return allowDefaultVideoLevels;
    }

    public static void setAllowDefaultVideoLevels(boolean allow) {
        allowDefaultVideoLevels = allow;
    }

    public static void setUUID(String id, boolean save) {
        SharedPreferences sp = prefs("com.nortetec.play.SharedSdkParams");
        // With save false the id is neither stored nor kept anywhere.
        if (save && sp != null) sp.edit().putString("keyUUID", id).apply();
    }

    public static boolean isReplaceUdpInfo() {
        return replaceUdpInfo;
    }

    public static boolean issCloseWebRtcLog() {
        return closeWebRtcLog;
    }

    /**
     * Directory of the player's log files, or null before the application is known.
     */
    public static String getExternalStorageFilePath() {
        if (sApplication == null) return null;
        File dir = sApplication.getExternalFilesDir("playlog");
        // Falls back to the internal files directory when external storage is unavailable; neither
        // directory is created here.
        if (dir == null) dir = new File(sApplication.getFilesDir(), "playlog");
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the files in dir last modified more than timeout milliseconds ago.
     */
    public static void removeTimeoutFile(String dir, long timeout) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) return;
        long now = System.currentTimeMillis();
        for (File f : files) {
            // Only plain files older than the timeout are deleted; subdirectories stay, and a
            // failed delete is ignored. For example, a timeout of 86400000 removes files untouched
            // for more than a day.
            if (f.isFile() && now - f.lastModified() > timeout) f.delete();
        }
    }
}
