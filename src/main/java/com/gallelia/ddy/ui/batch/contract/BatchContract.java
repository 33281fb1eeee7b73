/*
 * Declares the view and presenter roles for the batch-management screen. The presenter gets a
 * group to load and lists of selected orders to act on, and it reports back through the IView
 * callbacks. It can also read the current selection from the view through getSelectedList and ask
 * the view to pause polling through needPauseIntervalRefresh.
 */
package com.gallelia.ddy.ui.batch.contract;

import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public interface BatchContract {

    interface IView extends IBaseView<IPresenter> {

        /**
         * Receives only the count of selected orders; the view keeps the selection itself and
         * hands it out through getSelectedList.
         */
        void updateSelectedText(int selectedNum);

        void initGroupInfo(List<GroupInfo> groupInfoList);

        void requestGroupInfoFailed();

        void updateOrderList(GroupInfo groupIfno, ArrayList<OrderInfoRespone> orderList);

        List<OrderInfoRespone> getSelectedList(boolean isGetSelectedList);

        void needPauseIntervalRefresh(boolean isNeed);
    }

    interface IPresenter extends IBasePresenter {
        void requestOrderInfo(GroupInfo groupInfo, boolean isFirstRequest);

        void batchReboot(List<OrderInfoRespone> selectedList);

        void batchReset(List<OrderInfoRespone> selectedList);

        void batchExecuteHome(List<OrderInfoRespone> selectedList);

        void batchExecuteBack(List<OrderInfoRespone> selectedList);

        void batchExecuteMenu(List<OrderInfoRespone> selectedList);

        void copyInfo(List<OrderInfoRespone> selectedList);

        void batchClearBackground(List<OrderInfoRespone> selectedList);

        /**
         * Run, stop and uninstall take the AppInfo the user picked, while batchInstall takes an
         * UploadApkInfo instead.
         */
        void batchRunApp(List<OrderInfoRespone> selectedList, AppInfo selectedAppInfo);

        void batchStopApp(List<OrderInfoRespone> selectedList, AppInfo selectedAppInfo);

        void batchInstall(List<OrderInfoRespone> selectedList, UploadApkInfo selectedUploadApkInfo);

        void batchUninstall(List<OrderInfoRespone> selectedList, AppInfo selectedAppInfo);

        /**
         * The frequency is a bare int; its unit is set by the implementing presenter, not by this
         * contract.
         */
        void updateIntervalFrequency(int frequency);

        void pauseIntervalRefresh();

        void resumeIntervalRefresh();

        void refresh();
    }

}
