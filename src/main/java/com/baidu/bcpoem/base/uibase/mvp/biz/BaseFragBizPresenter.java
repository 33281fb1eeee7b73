/*
 * Base for a presenter of one part of a BaseMvpFragment2. The fragment calls attach when the
 * presenter is added, then forwards onCreateView, onViewCreated, onResume, onPause and onDestroy
 * to it. attach also links the model from getBizModel to this presenter and to the fragment's
 * context.
 */
package com.baidu.bcpoem.base.uibase.mvp.biz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;

/**
 * One concern of a host fragment ({@link com.baidu.bcpoem.base.uibase.fragment.BaseMvpFragment2}),
 * which forwards its lifecycle here. The model of {@link #getBizModel()} is created on attach.
 */
public abstract class BaseFragBizPresenter<F extends Fragment, M extends BaseFragBizModel> {
    public F mHostFragment;
    public M mModel;
    public Context mContext;

    public void attach(F hostFragment) {
        mHostFragment = hostFragment;
        // The context is null if the fragment is not yet attached, and the model receives that
        // same value.
        mContext = hostFragment.getContext();
        mModel = (M) getBizModel();
        if (mModel != null) {
            mModel.mPresenter = this;
            mModel.mContext = mContext;
        }
    }

    public BaseFragBizModel getBizModel() {
        return null;
    }

    public boolean isHostSurvival() {
        return LifeCycleChecker.isFragmentSurvival(mHostFragment);
    }

    public void onCreateView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // With no model, destroying does nothing here.
        if (mModel != null) {
            mModel.onDestroy();
        }
    }
}
