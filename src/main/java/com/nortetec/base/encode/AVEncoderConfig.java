/*
 * Keeps no state: every static entry point returns at once. Callers may invoke them in any order
 * and any number of times, even before init.
 */
package com.nortetec.base.encode;

import android.content.Context;

import com.nortetec.base.bean.AVEncodeParamsBean;

/**
 * Settings of the engine's own camera and microphone encoder. This program has none: the app
 * encodes its frames itself and hands them to sendAVData, so the calls change nothing here.
 */
public final class AVEncoderConfig {
    public static void init(Context ctx) {
    }

    public static void reset() {
    }

    public static void release() {
    }

    public static void setMouseCheck(boolean check) {
    }

    public static void setEncoderOption(boolean option) {
    }

    /**
     * The bean is never read, so null is accepted.
     */
    public static void setEncodeParams(AVEncodeParamsBean bean) {
    }

    public static void disable() {
    }

    public static void enable() {
    }

    public static void setEncodeFlag(boolean flag) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
