/*
 * Holds one insertion-ordered map of session facts, guarded by the class lock. The setters fill
 * the map, and snapshot turns it into the JSON string attached to each error report. Calling a
 * setter again overwrites the same key, so only the latest value of each is kept. reset empties
 * the map for a new session. PlayStatsReporter writes into the same map through the
 * package-private put.
 */
package com.nortetec.base.report;

import com.nortetec.base.SWPlayInfo;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the current session looks like (SDK, stream, decoder, reconnects), attached to each error
 * report.
 */
public final class InfoLog {
    /**
     * A key set again keeps its first position in the map, so the order reflects when each fact
     * first appeared.
     */
    private static final Map<String, Object> info = new LinkedHashMap<>();

    static synchronized void put(String key, Object value) {
        info.put(key, value);
    }

    public static synchronized String snapshot() {
        return new JSONObject(info).toString();
    }

    public static synchronized void reset() {
        info.clear();
    }

    public static void setSdkVersion(String version) { put("sdkVersion", version); }
    public static void setSdkVersionCode(int code) { put("sdkVersionCode", code); }
    public static void setCode(int code) { put("code", code); }
    public static void setSdkType(String type) { put("sdkType", type); }
    public static void setPackageName(String name) { put("packageName", name); }
    /**
     * Stored as one string built from each level's toString; a null array is stored as "null".
     */
    public static void setVideoLevels(SWPlayInfo.VideoLevel[] levels) { put("videoLevels", Arrays.toString(levels)); }
    public static void setLastErrorCode(int code) { put("lastErrorCode", code); }
    public static void setStartFlag(int flag) { put("startFlag", flag); }
    public static void setVideoResolution(String resolution) { put("resolution", resolution); }
    /**
     * Alias that writes the same resolution key.
     */
    public static void setResolution(String resolution) { setVideoResolution(resolution); }
    public static void setDecoderName(String name) { put("decoder", name); }
    public static void setPerformance(String performance) { put("performance", performance); }
    public static void setVideoWidth(int width) { put("videoWidth", width); }
    public static void setVideoHeight(int height) { put("videoHeight", height); }
    public static void setPauseErrorCode(int code) { put("pauseErrorCode", code); }
    public static void setReconnectStartTime(long time) { put("reconnectStartTime", time); }
    public static void setReconnectCount(int count) { put("reconnectCount", count); }
}
