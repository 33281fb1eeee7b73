/*
 * Wraps Handler calls so each one does nothing when the handler is null. This lets timers be armed
 * or cancelled after their handler has been released. The short names delegate to the long ones,
 * so both spellings behave the same.
 */
package com.nortetec.base.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler timers that tolerate a released (null) handler. Two spellings of each call are in use.
 */
public final class HandlerTimer {
    public static void send(Handler h, int what) {
        sendEmptyMessage(h, what);
    }

    public static void sendEmptyMessage(Handler h, int what) {
        if (h != null) h.sendEmptyMessage(what);
    }

    public static void sendDelayed(Handler h, int what, long delay) {
        sendEmptyMessageDelayed(h, what, delay);
    }

    public static void sendEmptyMessageDelayed(Handler h, int what, long delay) {
        if (h != null) h.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Arms the timer only if it is not pending already.
     */
    public static void sendEmptyMessageDelayedOnce(Handler h, int what, long delay) {
        // Without the hasMessages check, a repeated call would queue a second message and fire the
        // timer twice.
        if (h != null && !h.hasMessages(what)) h.sendEmptyMessageDelayed(what, delay);
    }

    public static void cancel(Handler h, int what) {
        removeMessages(h, what);
    }

    public static void removeMessages(Handler h, int what) {
        if (h != null) h.removeMessages(what);
    }

    public static void sendMessage(Handler h, Message m) {
        if (h != null) h.sendMessage(m);
    }

    public static void sendMessageDelayed(Handler h, Message m, long delay) {
        // A null message is skipped too, which covers a message from obtainMessage called with a
        // null handler.
        if (h != null && m != null) h.sendMessageDelayed(m, delay);
    }

    public static Message obtainMessage(Handler h, int what, int arg1, int arg2) {
        return h == null ? null : h.obtainMessage(what, arg1, arg2);
    }
}
