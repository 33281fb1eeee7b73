/*
 * load takes the redeem code; the view's two answers, success and failed, each carry a message
 * text.
 */
package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * Redeem-code dialog and its presenter.
 */
public interface ExchangeCardDialogContract {
    interface IView {
        void success(String s);

        void failed(String s);

        Context getMyContext();
    }

    interface IPresenter extends IBasePresenter {
        void load(String redeemCode);
    }
}
