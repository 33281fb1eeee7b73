/*
 * Copies the display's pixel width and height into a caller-supplied array, which must hold at
 * least two slots.
 */
package com.baidu.bcpoem.libcommon.commonutil;

import android.content.Context;
import android.util.DisplayMetrics;

public class DpiHelper {
    /** Fills size with the screen width and height in pixels. */
    public static void getScreenDimension(Context context, int[] size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
    }
}
