/*
 * Wraps BaseDialog as a yes/no prompt before opening a pad. showDialog builds the base class's
 * arguments from a title, the pad name, two button labels and a key string, then shows the dialog.
 * onCreateView passes okClickListener to the base class just before the base class builds the
 * view.
 */
package com.baidu.bcpoem.core.device.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.baidu.bcpoem.libcommon.uiutil.BaseDialog;

/** Asks before opening a pad; "do not ask again" is stored under "dialogplay". */
public class EnterPadDialog extends BaseDialog {
    public Runnable okClickListener;

    public void showDialog(FragmentManager manager) {
        // getArguments is null when the caller set nothing, so an empty Bundle is used instead and
        // the pad name then reads as null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        setArguments(bundle("进入云手机", args.getString("padName"), "进入", "取消", "play"));
        show(manager, "EnterPadDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is read when the view is created, not when showDialog runs, so a listener
        // assigned after showDialog is still the one used.
        okAction = okClickListener;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
