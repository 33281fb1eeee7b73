/*
 * A single shared instance that writes each reported event to logcat at info level, as "event
 * <id>: <message>" under the tag DdySdk.
 */
package com.youchuang;

import android.util.Log;

/**
 * The cloud-phone part's own event log: the app reports its events (logout, stream action codes,
 * playback errors) here by id and message.
 */
public class DdySdk {
    private static final DdySdk INSTANCE = new DdySdk();

    public static DdySdk getInstance() {
        return INSTANCE;
    }

    public void setOwnEvent(int eventId, String message) {
        Log.i("DdySdk", "event " + eventId + ": " + message);
    }
}
