/*
 * Shows a short toast through the application object in SingletonHolder, from any thread.
 */
package com.baidu.bcpoem.libcommon.uiutil.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.bcpoem.basic.SingletonHolder;

public class ToastHelper {
    public static void show(String msg) {
        show(msg, 0);
    }

    /** Shows msg on the main thread; direction is the screen orientation of the caller. */
    public static void show(String msg, int direction) {
        // Empty messages, and calls made before the application is set, are dropped without a
        // toast.
        if (TextUtils.isEmpty(msg) || SingletonHolder.application == null) {
            return;
        }
        Runnable toast = () -> Toast.makeText(SingletonHolder.application, msg, Toast.LENGTH_SHORT).show();
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
