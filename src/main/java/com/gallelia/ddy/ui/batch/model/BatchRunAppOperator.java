/*
 * Launches one chosen app, by package name, on every selected device whose OrderStatus is 2, using
 * BatchAndroidOperator's per-order IO dispatch.
 */
package com.gallelia.ddy.ui.batch.model;

import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

public class BatchRunAppOperator extends BatchAndroidOperator {
    private final AppInfo appInfo;

    public BatchRunAppOperator(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        super(selectedList);
        this.appInfo = appInfo;
    }

    @Override
    protected void executeSingle(OrderInfoRespone orderInfo) {
        // The null callbacks mean the result of each launch is not observed.
        DdyDeviceCommandHelper.getInstance().runApp(orderInfo, appInfo.packageName, "", null, null);
    }
}
