/*
 * An abstract dialog whose subclasses supply three setup hooks, which the framework's onCreate
 * calls once for each created dialog.
 */
package com.evvario.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the permission and policy dialogs: onCreate runs initDataBeforView, initView and
 * initListener, in that order.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base dialog's own setup runs first; each hook can then rely on the work of the one
        // before it.
        super.onCreate(savedInstanceState);
        initDataBeforView();
        initView();
        initListener();
    }

    public abstract void initDataBeforView();

    public abstract void initView();

    public abstract void initListener();
}
