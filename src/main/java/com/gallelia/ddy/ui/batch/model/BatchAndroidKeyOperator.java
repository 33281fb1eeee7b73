/*
 * Sends one Android key press to each eligible device by running an "input keyevent" shell command
 * with the stored key code; subclasses only choose the code.
 */
package com.gallelia.ddy.ui.batch.model;

import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

public abstract class BatchAndroidKeyOperator extends BatchAndroidOperator {
    private final int keyCode;

    public BatchAndroidKeyOperator(List<OrderInfoRespone> selectedList, int keyCode) {
        super(selectedList);
        this.keyCode = keyCode;
    }

    @Override
    public void executeSingle(OrderInfoRespone orderInfo) {
        DdyDeviceCommandHelper.getInstance().execute(orderInfo, "input keyevent " + keyCode, null);
    }

    /**
     * Does nothing extra when the timeout fires.
     */
    @Override
    protected void onTimeout() {

    }
}
