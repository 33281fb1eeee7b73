/*
 * Setup hooks that BaseDialog.onCreate calls in this order: initDataBeforView, initView,
 * initListener, initData.
 */
package com.gallelia.ddy.ui.dialog.inf;

public interface IInitView {

    void initDataBeforView();

    public void initView();

    public void initListener();

    public void initData();
}
