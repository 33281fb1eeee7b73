/*
 * Presenter for the YSJaddDeveceContract view: it keeps the view passed to its constructor, and
 * its initdata, start and destory methods have empty bodies.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import com.gallelia.ddy.ui.ysj.contract.YSJaddDeveceContract;

public class YSJAddDevecePresenter implements YSJaddDeveceContract.IPresenter {

    private  YSJaddDeveceContract.IView  mIview;


    public YSJAddDevecePresenter(YSJaddDeveceContract.IView mIview)
    {
        this.mIview  =  mIview;
        initdata();
    }

    private  void  initdata()
    {

    }


    @Override
    public void start() {

    }

    @Override
    public void destory() {

    }
}
