/*
 * Callback taking the refreshed token JSON.
 */
package com.daldara.callback;

import org.json.JSONObject;

/** Receives the refreshed token data, with the userId added. */
public interface refreshTokenCallback {
    void onSuccess(JSONObject json);
}
