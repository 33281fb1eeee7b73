/*
 * Gives empty bodies to all four BaseDialog hooks, so a subclass overrides only the ones it uses;
 * both constructors pass straight through to BaseDialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;

/**
 * Base of the app's ordinary dialogs: BaseDialog's hooks and showing rules, in the activity's own
 * window rather than a system window type. The hooks a dialog does not need do nothing.
 */
public abstract class CommonDialog extends BaseDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Empty, so an override loses nothing by not calling super.
     */
    @Override
    public void init() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }
}
