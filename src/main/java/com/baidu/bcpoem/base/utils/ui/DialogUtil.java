/*
 * Shows a dialog fragment with the given arguments from an activity or a fragment, only while that
 * host is still alive. The dialog's simple class name serves as its tag.
 */
package com.baidu.bcpoem.base.utils.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.libcommon.uiutil.BaseDialog;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;

public class DialogUtil {
    public static void openDialog(Activity activity, DialogFragment dialog, Bundle bundle) {
        if (!LifeCycleChecker.isActivitySurvival(activity)) {
            return;
        }
        dialog.setArguments(bundle);
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    public static void openDialog(Fragment fragment, BaseDialog dialog, Bundle bundle) {
        if (!LifeCycleChecker.isFragmentSurvival(fragment)) {
            return;
        }
        dialog.setArguments(bundle);
        // Uses the child fragment manager, so the dialog belongs to the fragment rather than to
        // its activity.
        dialog.show(fragment.getChildFragmentManager(), dialog.getClass().getSimpleName());
    }
}
