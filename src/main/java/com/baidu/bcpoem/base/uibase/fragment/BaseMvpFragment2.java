/*
 * Hosts a list of biz presenters and forwards the fragment lifecycle to each in the order they
 * were added. Presenters are attached when added, and inflation calls initView before the
 * presenters' onCreateView. On destroy, the presenters run before the fragment's own teardown.
 * openDialog shows a dialog on the child fragment manager, but only while the fragment is still
 * alive.
 */
package com.baidu.bcpoem.base.uibase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment made of biz presenters: subclasses add them in onCreate and bind their views in
 * initView; the lifecycle is passed on to each presenter.
 */
public abstract class BaseMvpFragment2 extends Fragment {
    protected final List<BaseFragBizPresenter> bizPresenters = new ArrayList<>();

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    /**
     * Attaching reads the fragment's context, so a presenter added before the fragment is attached
     * gets a null context.
     */
    public <P extends BaseFragBizPresenter> P addBizPresenter(P presenter) {
        presenter.attach(this);
        bizPresenters.add(presenter);
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The subclass binds its views first, so presenters find them ready in their own
        // onCreateView.
        initView(view);
        for (BaseFragBizPresenter presenter : bizPresenters) {
            presenter.onCreateView(inflater, view, savedInstanceState);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (BaseFragBizPresenter presenter : bizPresenters) {
            presenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BaseFragBizPresenter presenter : bizPresenters) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (BaseFragBizPresenter presenter : bizPresenters) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Presenters, and through them their models, are released before super.onDestroy runs.
        for (BaseFragBizPresenter presenter : bizPresenters) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    public void openDialog(BaseMvpFragment2 fragment, DialogFragment dialog, Bundle bundle) {
        // Returns silently when the fragment is no longer alive. The dialog's tag is its simple
        // class name.
        if (!LifeCycleChecker.isFragmentSurvival(fragment)) {
            return;
        }
        dialog.setArguments(bundle);
        dialog.show(fragment.getChildFragmentManager(), dialog.getClass().getSimpleName());
    }
}
