/*
 * Hosts a YSJIndexView inside the root LinearLayout of fragment_tab_ysj. The data and listener
 * hooks are empty, and onResume only logs.
 */
package com.gallelia.ddy.ui.my.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.ysj.view.YSJIndexView;
import com.youchuang.R;

import java.util.List;

public class TabYSJFragment extends BasicFragment {

    private LinearLayout llRoot;
    private List<View> views;
    private int showType = Constants.CARE_VIEW;


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        llRoot = (LinearLayout) rootView.findViewById(R.id.ll_root);
        // A new index view is built and appended on each initView call, so running it twice on the
        // same root would stack two views.
        YSJIndexView ysJIndexView = new YSJIndexView(rootView.getContext());
        llRoot.addView(ysJIndexView);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab_ysj;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs on each resume; no view or data is refreshed here.
        Log.d("YSJCareViewVisibility", "onResume: []= " );


    }
}
