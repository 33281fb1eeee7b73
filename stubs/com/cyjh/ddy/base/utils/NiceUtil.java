package com.cyjh.ddy.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Stand-in for a com.cyjh SDK utility (see README). */
public class NiceUtil {
    /** The Activity behind a context, unwrapping ContextWrappers, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
