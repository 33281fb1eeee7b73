/*
 * The fragment counterpart of the activity model. Requests are gathered in a CompositeDisposable,
 * and onDestroy disposes them and drops the presenter reference.
 */
package com.baidu.bcpoem.base.uibase.mvp.biz;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Data side of a fragment presenter; its requests end with the presenter. */
public class BaseFragBizModel<P> {
    public Context mContext;
    public P mPresenter;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public void addSubscribe(Disposable disposable) {
        subscriptions.add(disposable);
    }

    public void onDestroy() {
        subscriptions.clear();
        mPresenter = null;
    }
}
