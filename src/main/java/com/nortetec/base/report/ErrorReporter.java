/*
 * Buffers error entries in memory and sends them in batches. Every report method funnels into
 * reportError, which logs the code and builds a JSON entry. The entry holds the product key, code,
 * message, time and an InfoLog snapshot, and goes onto a list capped at fifty. upload drains that
 * list under the class lock and then posts it outside the lock, so reports can keep arriving
 * during a slow request. The collect URL, product key and enable flag are plain statics, read when
 * an entry is built or uploaded.
 */
package com.nortetec.base.report;

import android.util.Log;

import com.nortetec.base.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the session's error codes with the session info, and posts them to the collector when
 * reporting is enabled.
 */
public final class ErrorReporter {
    private static final int MAX_PENDING = 50;
    private static final List<String> pending = new ArrayList<>();
    private static String collectUrl;
    private static String productKey;
    private static boolean reportEnabled;

    public static void setCollectUrl(String url) {
        collectUrl = url;
    }

    public static void setProductKey(String key) {
        productKey = key;
    }

    public static void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public static String getLogFileDir() {
        return CommonUtils.getExternalStorageFilePath();
    }

    public static void report(int code) {
        reportError(code, null);
    }

    public static void report(int code, int type) {
        reportError(code, "type " + type);
    }

    public static void reportCode(int code) {
        reportError(code, null);
    }

    public static synchronized void reportError(int code, String msg) {
        Log.w("ErrorReporter", "code " + code + (msg == null ? "" : ": " + msg));
        try {
            // productKey and msg may be null; JSONObject.put with a null value removes the key, so
            // such entries simply lack that field.
            JSONObject entry = new JSONObject().put("productKey", productKey).put("code", code).put("msg", msg)
                    .put("time", System.currentTimeMillis()).put("info", new JSONObject(InfoLog.snapshot()));
            // At fifty entries the oldest is removed before the new one is added, so the list
            // holds the most recent fifty.
            if (pending.size() >= MAX_PENDING) pending.remove(0);
            pending.add(entry.toString());
        } catch (JSONException ignored) {
        }
    }

    /**
     * Posts the pending reports, one JSON object a line. Runs on the caller's thread.
     */
    public static void upload() {
        List<String> batch;
        synchronized (ErrorReporter.class) {
            if (!reportEnabled || collectUrl == null || pending.isEmpty()) return;
            // Entries leave the list before the request is made; a failed post is only logged and
            // the entries are not put back.
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(collectUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(String.join("\n", batch).getBytes(StandardCharsets.UTF_8));
            }
            Log.d("ErrorReporter", "upload " + batch.size() + ": " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            Log.w("ErrorReporter", "upload failed: " + e);
        }
    }
}
