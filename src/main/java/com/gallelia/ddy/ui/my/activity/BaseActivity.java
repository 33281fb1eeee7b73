/*
 * Catches the layout call so that subclasses set up views, data and listeners right after
 * inflation.
 */
package com.gallelia.ddy.ui.my.activity;

import com.gallelia.ddy.tools.base.activity.LocalActivity;

/**
 * Base of the screens that set their content once: setContentView then runs initView, initData
 * and initListener, in that order.
 */
public abstract class BaseActivity extends LocalActivity {

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void setContentView(int layoutResID) {
        // Views exist only once the layout is set, so the hooks must run after super; each further
        // call repeats all three.
        super.setContentView(layoutResID);
        initView();
        initData();
        initListener();
    }
}
