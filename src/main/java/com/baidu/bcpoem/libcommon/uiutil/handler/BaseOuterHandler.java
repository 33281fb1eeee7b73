/*
 * Handler bound to the main looper that forwards each message to a callback held only weakly. Once
 * the callback has been collected, incoming messages are dropped.
 */
package com.baidu.bcpoem.libcommon.uiutil.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Main-thread handler that passes messages to a weakly held callback. */
public class BaseOuterHandler<T extends BaseOuterHandler.IMsgCallback> extends Handler {
    private final WeakReference<T> reference;

    public interface IMsgCallback {
        void handleMessage(Message msg);
    }

    public BaseOuterHandler(T callback) {
        super(Looper.getMainLooper());
        // The weak reference keeps queued messages from keeping the callback, often an activity,
        // reachable.
        reference = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        T callback = reference.get();
        // A collected callback means the message is ignored silently.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
