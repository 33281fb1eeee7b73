/*
 * Shows one order passed serialized in the intent and lets the user pay again for an unpaid one
 * through the pay presenter. onCreate draws the order at once from the intent copy. Each onResume,
 * the first included, fetches its state again, merges payStatus and goodsName into that copy and
 * redraws it.
 */
package com.baidu.bcpoem.core.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.basic.bean.OrderConfirm;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.basic.helper.pay.AmountUtils;
import com.baidu.bcpoem.core.transaction.biz.orderlist.OrderPaySubmitProcessPresenter;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import io.reactivex.disposables.Disposable;

/** One order as the backend knows it; an unpaid one can be paid again. */
public class OrderDetailsActivity extends FragmentActivity {
    public OrderConfirm mOrderBean;
    public TextView tvOrderInfo;
    public View llRepay;
    public View pbLoading;
    /**
     * Created with the activity and attached in onCreate before the repay button can be clicked.
     */
    public final OrderPaySubmitProcessPresenter payPresenter = new OrderPaySubmitProcessPresenter();
    private Disposable statusRequest;

    public static Intent getStartIntent(Context context, OrderConfirm order) {
        return new Intent(context, OrderDetailsActivity.class).putExtra("order_detail", order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_order_details);
        mOrderBean = (OrderConfirm) getIntent().getSerializableExtra("order_detail");
        tvOrderInfo = findViewById(R.id.tv_order_info);
        llRepay = findViewById(R.id.ll_repay);
        pbLoading = findViewById(R.id.pb_loading);
        payPresenter.attach(this);
        payPresenter.onCreate(savedInstanceState);
        llRepay.setOnClickListener(v -> payPresenter.repay());
        showOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first display uses the intent's data and is then
        // refreshed; every return to the page refreshes it again.
        loadOrder();
    }

    /** Reads the order's state again; the price stays the one the user was shown. */
    public void loadOrder() {
        statusRequest = DataManager.instance().getOrderStatus(mOrderBean.getOrderId())
                .subscribeWith(new ObjectObserver("getOrderStatus", OrderConfirm.class) {
                    @Override
                    public void onSuccess(Object o) {
                        OrderConfirm order = (OrderConfirm) o;
                        // Only payStatus and goodsName are copied, so the order id and price stay
                        // those from the intent.
                        mOrderBean.payStatus = order.payStatus;
                        mOrderBean.goodsName = order.goodsName;
                        showOrder();
                    }

                    @Override
                    public void onErrorCode(String msg) {
                        ToastHelper.show(msg);
                    }
                });
    }

    private void showOrder() {
        // A null goods name drops its line; the price is held in fen and shown in yuan; payStatus
        // 1 reads as paid and any other value as unpaid.
        tvOrderInfo.setText("订单号 " + mOrderBean.getOrderId() + "\n" + (mOrderBean.goodsName == null ? "" : mOrderBean.goodsName + "\n")
                + "金额 " + AmountUtils.fenToYuan(mOrderBean.getOrderPrice()) + "\n" + (mOrderBean.payStatus == 1 ? "已支付" : "待支付"));
        // The repay button is hidden only for status 1.
        llRepay.setVisibility(mOrderBean.payStatus == 1 ? View.GONE : View.VISIBLE);
    }

    public void startLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // statusRequest is null only if onResume never ran; disposing keeps a late reply from
        // redrawing a destroyed page.
        if (statusRequest != null) {
            statusRequest.dispose();
        }
        // The pay presenter is torn down before the activity itself.
        payPresenter.onDestroy();
        super.onDestroy();
    }
}
