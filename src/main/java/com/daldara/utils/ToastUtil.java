/*
 * Short toasts, with a helper that lets code running on other threads show one on the activity's
 * UI thread.
 */
package com.daldara.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Usable from any thread: the toast is shown on the activity's UI thread. */
    public static void showToastInThread(final Activity activity, final String msg) {
        // runOnUiThread runs the toast at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity, msg);
            }
        });
    }
}
