/*
 * Base for a presenter that handles one part of an activity. attach stores the host as both
 * activity and context, and links the model from getBizModel back to this presenter. onDestroy
 * tears that model down.
 */
package com.baidu.bcpoem.base.uibase.mvp.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;

/** One concern of a host activity, which forwards its lifecycle here. */
public abstract class BaseActBizPresenter<A extends Activity, M extends BaseActBizModel> {
    public A mHostActivity;
    public M mModel;
    public Context mContext;

    public void attach(A hostActivity) {
        mHostActivity = hostActivity;
        mContext = hostActivity;
        // getBizModel returns null by default, so only subclasses that override it get a model.
        mModel = (M) getBizModel();
        if (mModel != null) {
            mModel.mPresenter = this;
            mModel.mContext = mContext;
        }
    }

    public BaseActBizModel getBizModel() {
        return null;
    }

    public boolean isHostSurvival() {
        return LifeCycleChecker.isActivitySurvival(mHostActivity);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
    }
}
