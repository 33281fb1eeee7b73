/*
 * Batch operator that sends the Home key event to every selected device whose OrderStatus is 2.
 */
package com.gallelia.ddy.ui.batch.model;

import android.view.KeyEvent;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

public class BatchHomeOperator extends BatchAndroidKeyOperator {

    public BatchHomeOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList, KeyEvent.KEYCODE_HOME);
    }
}
