package com.baidu.bcpoem.core.transaction.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/** Result of a payment (plainest form: the purchase part fills it). */
public class PayResultActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getIntExtra("pay_status", 0) == 1 ? "支付成功" : "支付未完成");
        setContentView(text);
    }
}
