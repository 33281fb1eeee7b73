package com.gallelia.ddy.ui.batch.model;

import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Time-limited batch operator that holds the uploaded APK chosen for the batch install.
 */
public class BatchInstallOperator extends BatchTimeoutOperator {
    private final UploadApkInfo uploadApkInfo;

    public BatchInstallOperator(List<OrderInfoRespone> selectedList, UploadApkInfo uploadApkInfo) {
        super(selectedList);
        this.uploadApkInfo = uploadApkInfo;
    }

    @Override
    public void execute() {
        // Done when every running device has answered; the other devices are skipped.
        final AtomicInteger waiting = new AtomicInteger(1);
        final DdyDeviceCommandContract.Callback<String> answered = new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String packageName) {
                if (waiting.decrementAndGet() == 0 && !isTimeOut.get()) {
                    executeSuccess();
                }
            }

            @Override
            public void failuer(DdyDeviceErrorConstants code, String msg) {
                success(null);
            }
        };
        for (OrderInfoRespone orderInfo : selectedList) {
            if (orderInfo.OrderStatus == 2) {
                waiting.incrementAndGet();
                DdyDeviceCommandHelper.getInstance().installApp(orderInfo, uploadApkInfo.getObjectKey(), answered);
            }
        }
        answered.success(null);
    }
}
