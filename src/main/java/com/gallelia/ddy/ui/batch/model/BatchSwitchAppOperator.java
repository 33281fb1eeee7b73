/*
 * Batch operator that sends the app-switch (recent apps) key event to every selected device whose
 * OrderStatus is 2.
 */
package com.gallelia.ddy.ui.batch.model;

import android.view.KeyEvent;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

public class BatchSwitchAppOperator extends BatchAndroidKeyOperator {

    public BatchSwitchAppOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList, KeyEvent.KEYCODE_APP_SWITCH);
    }
}
