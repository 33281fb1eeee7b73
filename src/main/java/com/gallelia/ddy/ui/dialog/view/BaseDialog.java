/*
 * Abstract base for floating dialogs. The constructors remove the title bar and choose a window
 * type by API level. onCreate runs the IInitView hooks in a fixed order. show proceeds only when
 * an activity found behind the context is not finishing and the dialog is not already up. addFloat
 * and removeFloat toggle visibility without showing or dismissing twice.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.cyjh.ddy.base.utils.NiceUtil;
import com.gallelia.ddy.ui.dialog.inf.IFloat;
import com.gallelia.ddy.ui.dialog.inf.IInitView;

public abstract class BaseDialog extends Dialog implements IFloat, IInitView {

    private Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    public void init() {
        // API 19 to 23 uses TYPE_TOAST; API levels below 19 and 24 or above use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized before the hooks run, and initListener comes after initView because
        // it needs the views that initView finds.
        initDataBeforView();
        initView();
        initListener();
        initData();
    }

    @Override
    public void show() {
        // If no activity is found here, the dialog is not shown.
        Activity activity = NiceUtil.scanForActivity(context);
        if (!this.isShowing() && activity != null && !activity.isFinishing()) {
            try {
                // Any error thrown while showing is swallowed, so a failed show just leaves the
                // dialog hidden.
                super.show();
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void addFloat() {
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void removeFloat() {
        if (isShowing()) {
            dismiss();
        }
    }


    @Override
    public void initDataBeforView() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        // The width is set to the full screen width in pixels, and the height keeps its default.
        layoutParams.width = ScreenUtils.getScreenWidth();
        getWindow().setAttributes(layoutParams);
    }
}
