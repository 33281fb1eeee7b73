/*
 * Starts installing one uploaded APK, identified by its object key, on each selected order whose
 * OrderStatus is 2, then reports success.
 */
package com.gallelia.ddy.ui.batch.model;

import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

public class BatchInstallOperator extends BatchTimeoutOperator {
    private final UploadApkInfo uploadApkInfo;

    public BatchInstallOperator(List<OrderInfoRespone> selectedList, UploadApkInfo uploadApkInfo) {
        super(selectedList);
        this.uploadApkInfo = uploadApkInfo;
    }

    @Override
    public void execute() {
        for (OrderInfoRespone orderInfo : selectedList) {
            // Requests are sent in a plain loop on the calling thread with a null callback, so
            // executeSuccess runs right after the last request is sent.
            if (orderInfo.OrderStatus == 2) {
                DdyDeviceCommandHelper.getInstance().installApp(orderInfo, uploadApkInfo.getObjectKey(), null);
            }
        }
        executeSuccess();
    }
}
