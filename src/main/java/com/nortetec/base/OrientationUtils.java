/*
 * Locks an activity to landscape or portrait from a rotation number; any other kind of context is
 * left unchanged.
 */
package com.nortetec.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

public final class OrientationUtils {
    /**
     * Rotation 1 and 3 mean landscape, anything else portrait. Only an Activity can be rotated.
     */
    public static void setRequestedOrientation(Context context, int rotation) {
        // For example, 3 % 2 is 1, giving landscape; Java keeps the sign, so -1 % 2 is -1 and -1
        // gives portrait.
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(rotation % 2 == 1
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
