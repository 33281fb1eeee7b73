/*
 * Root of the batch operator hierarchy: holds the selected orders and provides shared helpers for
 * the success toast and for closing the loading dialog. Subclasses implement execute to start the
 * work and executeSuccess to handle completion.
 */
package com.gallelia.ddy.ui.batch.model;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.youchuang.R;

import java.util.List;

public abstract class BatchOperator {
    protected List<OrderInfoRespone> selectedList;

    public BatchOperator(List<OrderInfoRespone> selectedList) {
        this.selectedList = selectedList;
    }

    protected void toastSuccess() {
        ToastUtils.showShort(R.string.batch_operator_execute_success);
    }

    protected void dismissDialog() {
        CommSmallLoadingDialog.dismissDialog();
    }

    protected abstract void executeSuccess();

    public abstract void execute();
}
