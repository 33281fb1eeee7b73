/*
 * Defines the view and presenter contract for the main tab screen, along with tab indices and
 * fragment tags.
 */
package com.gallelia.ddy.ui.main;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.tools.base.activity.BasicFragment;

public interface MainActivityContract {
    interface IView extends IBaseView<IPrestenter> {

        MainActivity getCurrentActivity();
    }

    interface IPrestenter extends IBasePresenter {
        int YSJ_FRAGMENT_INDEX = 0;

        /**
         * The presenter puts these tags into an array in tab order, so index 0 gets the YSJ tag
         * and index 1 the MY tag.
         */
        String YSJ_FRAGMENT_TAG = "YSJ_FRAGMENT_TAG";

        String MY_FRAGMENT_TAG = "MY_FRAGMENT_TAG";

        @Override
        void destory();

        BasicFragment getFragment(int index);

        void onTabSelected(int index);

        void onTabUnselected(int index);

    }
}
