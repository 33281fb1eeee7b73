package com.nortetec.base.encode;

import android.content.Context;

import com.nortetec.base.bean.AVEncodeParamsBean;

/**
 * State of the local camera and microphone upload: whether it is allowed, running or paused with
 * the play session, and the encoder settings to use.
 */
public final class AVEncoderConfig {
    private static Context context;
    private static AVEncodeParamsBean params = new AVEncodeParamsBean();
    private static boolean enabled = true;
    private static boolean encodeFlag = true;
    private static boolean paused;
    private static boolean mouseCheck;
    private static boolean encoderOption;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /**
     * A new session starts unpaused; the settings stay.
     */
    public static void reset() {
        paused = false;
    }

    public static void release() {
        reset();
        context = null;
        params = new AVEncodeParamsBean();
        enabled = true;
        encodeFlag = true;
        mouseCheck = false;
        encoderOption = false;
    }

    public static void setMouseCheck(boolean check) {
        mouseCheck = check;
    }

    public static void setEncoderOption(boolean option) {
        encoderOption = option;
    }

    public static void setEncodeParams(AVEncodeParamsBean bean) {
        if (bean != null) {
            params = bean;
        }
    }

    public static AVEncodeParamsBean getEncodeParams() {
        return params;
    }

    public static void disable() {
        enabled = false;
    }

    public static void enable() {
        enabled = true;
    }

    public static void setEncodeFlag(boolean flag) {
        encodeFlag = flag;
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
    }

    /**
     * Captured camera or microphone data is sent only while this holds.
     */
    public static boolean isSending() {
        return enabled && encodeFlag && !paused;
    }
}
