/*
 * Creates the two tab fragments on demand and adds, shows or hides them in the main activity's
 * frame layout. start must run before any tab call, because it fetches the FragmentManager and the
 * tag array that onTabSelected indexes by tab number. Fragments are cached in fields once created,
 * so each tab keeps one instance.
 */
package com.gallelia.ddy.ui.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.SparseArray;

import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddysdk.ddyobs.ObsRequestHelper;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.my.fragment.TabYSJFragment;
import com.gallelia.ddy.ui.ysj.fragment.TabMyFragment;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.Timer;

public class MainActivityPresenter implements MainActivityContract.IPrestenter {

    private Timer couponTimer;
    private FragmentManager fragmentManager;
    private String[] fragmentTags;
    private boolean bNoReadCoupon = false; //是否有未读优惠券
    private ArrayList<TabData> tabDatas=new ArrayList<>();
    private SparseArray<Fragment> sIndexFragments;
    private MainActivityContract.IView iView;
    private String mPath;
    private TabMyFragment tabMyFragment;
    private TabYSJFragment tabYSJFragment;
    private ObsRequestHelper obsHelper;

    public MainActivityPresenter(MainActivityContract.IView view) {
        iView=view;
    }

    @Override
    public void start() {
        sIndexFragments = new SparseArray<>();
        // The activity's platform FragmentManager, matching the android.app fragments used here.
        fragmentManager = iView.getCurrentActivity().getFragmentManager();
        fragmentTags = new String[]{YSJ_FRAGMENT_TAG, MY_FRAGMENT_TAG };
        // tabYSJFragment is still null at this point, so key 0 maps to null until getFragment(0)
        // replaces it.
        sIndexFragments.append(YSJ_FRAGMENT_INDEX, tabYSJFragment);
    }


    public class TabData{
        public int tabItemResourceID;
        public BasicFragment fragment;
        public String tabTags;
    }


    @Override
    public BasicFragment getFragment(int index) {
        BasicFragment fragment;
        switch (index) {
            case YSJ_FRAGMENT_INDEX:
                if (tabYSJFragment == null) {
                    tabYSJFragment = new TabYSJFragment();
                    sIndexFragments.append(index, tabYSJFragment);
                }
                fragment = tabYSJFragment;
                break;
            case 1:
                if (tabMyFragment == null) {
                    tabMyFragment = new TabMyFragment();
                    sIndexFragments.append(index, tabMyFragment);
                }
                fragment = tabMyFragment;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public void onTabSelected(int index) {
        BasicFragment fragment = getFragment(index);
        CLog.i(BasicFragment.class.getSimpleName(), "classname:" + fragment.getClass().getName() + ",onTabSelected:" + index + ",isAdd:" + fragment.isAdded());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added once under its tab tag; later selections only show it.
        if (!fragment.isAdded()) {
            transaction.add(R.id.main_fram_layout, fragment, fragmentTags[index]);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch run even after the activity state was saved, at
        // the cost that the change may not be restored.
        transaction.commitAllowingStateLoss();
        if (fragment instanceof TabMyFragment){
        }
        if (fragment.isHidden()) {
            transaction.show(fragment);
        }
    }

    @Override
    public void onTabUnselected(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This can create the other tab's fragment before it was ever selected; that fragment is
        // then hidden without having been added.
        BasicFragment fragment = getFragment(index);
        CLog.i(BasicFragment.class.getSimpleName(), "classname:" + fragment.getClass().getName() + ",onTabUnselected:" + index + ",isAdd:" + fragment.isAdded());
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }




    @Override
    public void destory() {

    }


}
