/*
 * Draws a bar of three buttons that send the back, home and app-switch key codes to the hosting
 * HuaWeiLiveActivity. In portrait it places itself along the bottom edge of its parent; in
 * landscape it turns itself and lies along the right edge. The constructor must run initView
 * before rotateView, because rotateView writes into the layout params that initView sets and uses
 * the sizes that setScreenXY took from the parent.
 */
package com.gallelia.ddy.ui.ysj.presenter.live.huawei;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.cyjh.ddy.base.utils.NiceUtil;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.R;

public class HWLiveOperaView extends LinearLayout {

    private View parentView;

    private LinearLayout ll_opera_back, ll_opera_home,ll_opera_menu;

    /**
     * Longer and shorter side of the parent, taken with max and min so they stay valid when the
     * parent's width and height swap on rotation.
     */
    private int mMaxLenth = 0,mMinLenth = 0;

    private int mContentHeight = 0;

    public HWLiveOperaView(Context context, boolean isLandSpace, View parentView) {
        super(context);
        this.parentView = parentView;

        initView();
        rotateView(isLandSpace);
        initListener();
    }

    private void initListener() {

        ll_opera_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //back
                doKeyEvent(v,KeyEvent.KEYCODE_BACK);
            }
        });

        ll_opera_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //home
                doKeyEvent(v,KeyEvent.KEYCODE_HOME);
            }
        });
        ll_opera_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doKeyEvent(v,KeyEvent.KEYCODE_APP_SWITCH);
            }
        });
    }

    /**
     * Key presses are forwarded only when the view's context resolves to a HuaWeiLiveActivity; in
     * any other activity a click does nothing.
     */
    private void doKeyEvent(View v ,int code){
        Activity activity = NiceUtil.scanForActivity(v.getContext());
        if (activity instanceof HuaWeiLiveActivity){
            HuaWeiLiveActivity huaWeiLiveActivity = (HuaWeiLiveActivity) activity;
            huaWeiLiveActivity.doKeyEvent(code);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_opera_huawei,this,true);

        ll_opera_menu = (LinearLayout) findViewById(R.id.ll_opera_menu);
        ll_opera_home = (LinearLayout) findViewById(R.id.ll_opera_home);
        ll_opera_back = (LinearLayout) findViewById(R.id.ll_opera_back);

        setScreenXY();

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    public void setScreenXY() {
        mMaxLenth = Math.max(parentView.getWidth(), parentView.getHeight());
        mMinLenth = Math.min(parentView.getWidth(), parentView.getHeight());

        mContentHeight = SizeUtils.dp2px(36);
    }


    public void rotateView(boolean isLandSpace) {

        getLayoutParams().width = mMinLenth;

        if (isLandSpace){
            // With the default centre pivot this puts the turned bar on the right edge: for a
            // 1920x1080 parent and a 100 px bar, x = 1920 - 590 = 1330 and y = 490, so the centre
            // lands at (1870, 540) and the turned bar spans x 1820 to 1920 over the full height.
            setX(mMaxLenth - (mMinLenth + mContentHeight)/2.f);
            setY((mMinLenth - mContentHeight)/2.f);
            setRotation(-90f);
        }else {
            setX(0);
            setY(mMaxLenth - mContentHeight);
            setRotation(0f);
        }

    }
}
