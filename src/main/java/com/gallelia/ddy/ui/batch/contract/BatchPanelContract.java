/*
 * Links the batch panel's view and presenter. Each presenter query has a matching view method:
 * getObsData goes with loadObsData and getApplicationData with loadApplicationData. batchInstall
 * has no view method of its own.
 */
package com.gallelia.ddy.ui.batch.contract;

import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;

import java.util.List;

/**
 * Contract between the batch panel and its presenter: the uploaded APKs to install and the apps
 * found on the selected devices.
 */
public interface BatchPanelContract {

    interface IView extends IBaseView<IPresenter> {
        void loadObsData(List<UploadApkInfo> list);

        void loadApplicationData(List<AppInfo> appInfoList);
    }

    interface IPresenter extends IBasePresenter {
        void getObsData();

        void batchInstall(UploadApkInfo uploadApkInfo);

        /**
         * Takes the orders selected in the panel; the view's matching method receives AppInfo
         * entries.
         */
        void getApplicationData(List<OrderInfoRespone> selectedList);
    }
}
