package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.gallelia.ddy.ui.dialog.inf.IInitView;

/**
 * Base of the app's ordinary dialogs: BaseDialog's hooks without its system window type. onCreate
 * runs initDataBeforView, initView, initListener and initData, in that order.
 */
public abstract class CommonDialog extends Dialog implements IInitView {

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataBeforView();
        initView();
        initListener();
        initData();
    }

    @Override
    public void initDataBeforView() {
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
