/*
 * Shows the outcome of a payment from the launching intent's extras. It offers one button that
 * either closes the screen or, for an unpaid order, opens that order's details first. A paid
 * result also sets the shared static pad-list refresh flag.
 */
package com.baidu.bcpoem.core.transaction.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.base.utils.GlobalUtil;
import com.baidu.bcpoem.basic.bean.OrderConfirm;
import com.baidu.bcpoem.basic.helper.pay.AmountUtils;
import com.baidu.packagesdk.R;

/** Result of a payment: paid (pay_status 1), or not yet, with the way to the order to pay it. */
public class PayResultActivity extends FragmentActivity {
    public TextView tvStatus;
    public TextView tvAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_pay_result);
        // The extra defaults to 0, so a missing pay_status counts as unpaid.
        boolean paid = getIntent().getIntExtra("pay_status", 0) == 1;
        OrderConfirm order = (OrderConfirm) getIntent().getSerializableExtra("order_detail");
        tvStatus = findViewById(R.id.tv_pay_result_status);
        tvStatus.setText(paid ? "支付成功" : "支付未完成");
        ((TextView) findViewById(R.id.tv_pay_result_order)).setText("订单号 " + (order == null ? "" : order.getOrderId())
                + "\n金额 " + AmountUtils.fenToYuan(getIntent().getStringExtra("order_price")));
        tvAction = findViewById(R.id.tv_pay_result_action);
        tvAction.setText(paid ? "完成" : "查看订单");
        if (paid) {
            GlobalUtil.needRefreshPadList = true;
        }
        // paid and order are captured once here; with a null order, the unpaid button only closes
        // the screen.
        tvAction.setOnClickListener(v -> {
            if (!paid && order != null) {
                startActivity(OrderDetailsActivity.getStartIntent(this, order));
            }
            finish();
        });
    }
}
