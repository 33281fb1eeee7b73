/*
 * Minimal contract in which the view supplies only a Context and the presenter adds nothing to
 * IBasePresenter.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

public interface YSJaddDeveceContract {
    interface IView{
        /**
         * 获取当前的真实的context
         */
        Context getMycontext();
    }

    interface IPresenter extends IBasePresenter {
    }
}
