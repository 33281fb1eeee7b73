/*
 * Tells whether an activity or a fragment can still take UI work; callers check this before
 * touching views from a late callback.
 */
package com.baidu.bcpoem.libcommon.uiutil;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class LifeCycleChecker {
    public static boolean isActivitySurvival(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isFragmentSurvival(Fragment fragment) {
        // A fragment also needs a live host activity; a null getActivity fails the check through
        // isActivitySurvival.
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && isActivitySurvival(fragment.getActivity());
    }
}
