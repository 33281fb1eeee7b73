/*
 * Reads the display width in pixels from the context's resources.
 */
package com.evvario.permission.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtil {
    public static int getCurrentScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
