/*
 * Uninstalls one app, found by its package name, from the device of each order passed to
 * executeSingle.
 */
package com.gallelia.ddy.ui.batch.model;

import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸载应用
 */
public class BatchUninstallOperator extends BatchAndroidOperator {
    private final List<String> packageNameList = new ArrayList<>();

    public BatchUninstallOperator(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        super(selectedList);
        packageNameList.add(appInfo.packageName);
    }

    @Override
    protected void executeSingle(OrderInfoRespone orderInfo) {
        // The same single-element package list is reused for every order, and null is passed as
        // the callback, so no per-device result comes back here.
        DdyDeviceCommandHelper.getInstance().uninstallApps(orderInfo, packageNameList, null);
    }
}
