/*
 * Stops one chosen app on every selected device whose OrderStatus is 2, using
 * BatchAndroidOperator's per-order dispatch.
 */
package com.gallelia.ddy.ui.batch.model;

import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.ArrayList;
import java.util.List;

public class BatchStopAppOperator extends BatchAndroidOperator {
    private final List<String> packageNameList;

    public BatchStopAppOperator(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        super(selectedList);
        // stopApps takes a list, so the single package name is wrapped once here and the same list
        // is reused for every order.
        packageNameList = new ArrayList<>();
        packageNameList.add(appInfo.packageName);
    }

    @Override
    protected void executeSingle(OrderInfoRespone orderInfo) {
        DdyDeviceCommandHelper.getInstance().stopApps(orderInfo, packageNameList, null);
    }
}
