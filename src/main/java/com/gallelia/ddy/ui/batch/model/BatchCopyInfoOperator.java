/*
 * Copies the selected orders to the system clipboard as plain text, one line per order in the form
 * OrderId(PhoneName), for example "123(Phone A)". It runs synchronously on the calling thread with
 * no timeout. Afterwards it shows a toast, posts BatchExecutedSuccessEvent and closes the loading
 * dialog itself.
 */
package com.gallelia.ddy.ui.batch.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.batch.event.BatchExecutedSuccessEvent;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.youchuang.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BatchCopyInfoOperator extends BatchOperator {

    public BatchCopyInfoOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    @Override
    public void execute() {
        StringBuilder stringBuilder = new StringBuilder();
        // Every selected order is included, whatever its OrderStatus.
        for (OrderInfoRespone orderInfo : selectedList) {
            stringBuilder.append(String.format("%d(%s)\n", orderInfo.OrderId, orderInfo.PhoneName));
        }
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", stringBuilder.toString());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.showShort(R.string.batch_manage_notice_copy);
        EventBus.getDefault().post(new BatchExecutedSuccessEvent());
        CommSmallLoadingDialog.dismissDialog();
    }

    /**
     * Left empty because execute already handles the toast, the event and the dialog.
     */
    @Override
    protected void executeSuccess() {

    }
}
