/*
 * Validates caller-supplied video levels and returns either a VideoLevel array or an error
 * message, typed as Object, so a caller tells the two apart with instanceof. The first failing
 * check wins, and no partial array is ever returned.
 */
package com.nortetec.play;

import com.nortetec.base.SWPlayInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The engine's error channel to the player in charge, and the reading of the picture levels that a
 * caller hands over. The engine here reports no errors, so the channel keeps no callback.
 */
public final class UploadContext {
    public interface ErrorCallBack {
        void onErrorCallBack(int errorCode, String errorReason);
    }

    public static void setErrorCallBack(ErrorCallBack callBack) {
    }

    /**
     * Reads params["videoLevels"], a JSON array of {encodeType, resolutionLevel, width, height,
     * videoQuality, bitrate, maxFps}. encodeType defaults to 2 (H.264).
     *
     * @return the levels, or a message saying what is wrong
     */
    public static Object parseVideoLevels(HashMap<String, Object> params) {
        // A null map is treated the same as a missing key.
        Object value = params == null ? null : params.get("videoLevels");
        if (value == null) {
            return "videoLevels param is missing.";
        }
        if (!(value instanceof String)) {
            return "videoLevels param type is not String.";
        }
        try {
            JSONArray array = new JSONArray((String) value);
            // The text "[]" parses without error, so an empty array is rejected separately.
            if (array.length() == 0) {
                return "videoLevels param value is empty.";
            }
            SWPlayInfo.VideoLevel[] levels = new SWPlayInfo.VideoLevel[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optInt yields 0 for absent or non-numeric fields, so a missing width fails the
                // range check below instead of throwing.
                int width = o.optInt("width"), height = o.optInt("height");
                int bitrate = o.optInt("bitrate"), maxFps = o.optInt("maxFps");
                // maxFps 0 and 121 are rejected, while 1 and 120 pass.
                if (width <= 0 || height <= 0 || bitrate <= 0 || maxFps <= 0 || maxFps > 120) {
                    return "videoLevels[" + i + "] needs width, height and bitrate above 0 and maxFps 1 to 120.";
                }
                // A missing resolutionLevel or videoQuality takes the 1-based position, so the
                // third entry defaults to 3.
                levels[i] = new SWPlayInfo.VideoLevel(o.optInt("encodeType", 2), o.optInt("resolutionLevel", i + 1),
                        width, height, o.optInt("videoQuality", i + 1), bitrate, maxFps);
            }
            return levels;
        } catch (JSONException e) {
            return "videoLevels param value is not a JSON array of objects.";
        }
    }
}
