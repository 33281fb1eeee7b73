/*
 * Base fragment whose onCreateView inflates getLayout() and then calls initView, initListener and
 * initData in that order, so subclasses bind views before attaching listeners and loading data.
 * isCreated records whether onCreate has run, and it gates the visibility hooks that
 * setUserVisibleHint drives. The hidden state is saved into the bundle. A fragment recreated from
 * saved state removes itself in onCreate.
 */
package com.gallelia.ddy.tools.base.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyjh.ddy.base.utils.CLog;

/**
 * class des: BasicFragment有四个必须重写的方法，
 * {@link BasicFragment#getLayout()},  {@link BasicFragment#initView(View, Bundle)}
 * {@link BasicFragment#initListener()} {@link BasicFragment#initData()}
 * 分别是 返回Fragment的布局、初始控件 相关信息、设置监听、初始数据
 */
public abstract class BasicFragment extends Fragment {
    /**
     * 是否创建
     */
    protected boolean isCreated = false;
    /**
     * 宿主Activity
     */
    protected Activity mActivity;

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    protected abstract int getLayout();

    /**
     * 设置相关信息
     * 找控件
     *
     * @param view
     * @param savedInstanceState
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 设置监听
     */

    protected abstract void initListener();

    /**
     * 初始数据
     */
    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means this fragment was recreated. It is removed whatever the saved
        // hidden flag says, and that flag is only logged.
        if (savedInstanceState != null) {
            boolean isState = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            CLog.i(BasicFragment.class.getSimpleName(),
                    "classname:" + this.getClass().getName() + ",isState:" + isState);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
        }
        // From here until onDestroy, setUserVisibleHint forwards to the visibility hooks.
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /*初始化布局*/
        View view = inflater.inflate(getLayout(), container, false);
        /*绑定控件*/
        initView(view, savedInstanceState);
        /*事件处理*/
        initListener();
        /*数据加载*/
        initData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CLog.i(BasicFragment.class.getSimpleName(), "onSaveInstanceState");
        // Written under STATE_SAVE_IS_HIDDEN and read back in onCreate.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes that arrive before onCreate or after onDestroy are dropped, not
        // queued.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            performVisibleAction();
        } else {
            performInvisibleAction();
        }
    }

    protected void performVisibleAction() {
    }

    protected void performInvisibleAction() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCreated = false;
    }

}
