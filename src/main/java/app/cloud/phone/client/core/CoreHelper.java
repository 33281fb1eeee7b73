/*
 * Static helpers for the client. toJson builds a fresh Gson on every call, and an expired login is
 * ended by broadcasting a logout before the stored session is cleared.
 */
package app.cloud.phone.client.core;

import android.app.Activity;

import com.google.gson.Gson;

import app.device.util.AppHelper;

public class CoreHelper {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /** Tells the host app that the login expired and closes the session. */
    public static void handleLoginExpired(Activity activity) {
        AppHelper.sendLogoutBroadcast(activity);
        AppHelper.clearUserSession(activity);
    }
}
