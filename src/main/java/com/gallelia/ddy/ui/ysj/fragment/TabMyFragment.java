/*
 * Fragment whose page is the fragment_tab_my layout, with a MyView built in code and appended to
 * the ll_root LinearLayout; it loads no data and sets no listeners, so everything the tab shows
 * comes from MyView.
 */
package com.gallelia.ddy.ui.ysj.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.my.view.MyView;
import com.youchuang.R;

public class TabMyFragment extends BasicFragment {
    private LinearLayout llRoot;
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab_my;
    }

    @Override
    protected void initView( View view, Bundle savedInstanceState) {
        llRoot = view.findViewById(R.id.ll_root);
        MyView myView = new MyView(view.getContext());
        llRoot.addView(myView);
    }

    @Override
    protected void initListener() {

    }
}
