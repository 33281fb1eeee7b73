/*
 * Pays an existing order again from the order details screen. repay copies the order's id, os, pay
 * mode, pad code and price into a PayRequestBean. It then locks the repay button and passes the
 * request to OrderPayCallback's gateway call, keeping the returned Disposable. The results come
 * back through onLoginOut, gateWayV2Failed and gateWayV2PriceError, and each one first restores
 * the button and loading state. onCreate needs mHostActivity.mOrderBean to be set already, because
 * it builds the PayHandler from that order's padCode.
 */
package com.baidu.bcpoem.core.transaction.biz.orderlist;

import android.os.Bundle;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseActBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseActBizPresenter;
import com.baidu.bcpoem.basic.bean.OrderConfirm;
import com.baidu.bcpoem.basic.bean.PayRequestBean;
import com.baidu.bcpoem.basic.helper.pay.PayHandler;
import com.baidu.bcpoem.core.transaction.activity.OrderDetailsActivity;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import app.device.util.AppHelper;
import app.order.pay.OrderPayCallback;
import io.reactivex.disposables.Disposable;

/** Paying an unpaid order again through the gateway, with its pay mode and price. */
public class OrderPaySubmitProcessPresenter extends BaseActBizPresenter<OrderDetailsActivity, BaseActBizModel> {
    public PayHandler payHandler;
    private Disposable payRequest;

    public static OrderDetailsActivity hostActivity(OrderPaySubmitProcessPresenter presenter) {
        return presenter.mHostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payHandler = new PayHandler(mHostActivity, mHostActivity.mOrderBean.padCode);
    }

    public void repay() {
        OrderConfirm order = mHostActivity.mOrderBean;
        PayRequestBean request = new PayRequestBean();
        request.orderId = order.getOrderId();
        request.os = order.os;
        request.payModeCode = order.payModeCode;
        request.padCode = order.padCode;
        request.totalPrice = order.getOrderPrice();
        mHostActivity.startLoading();
        // The button stays unclickable and grey until a result callback calls resetRepay, so a
        // second tap cannot start another gateway call in the meantime.
        mHostActivity.llRepay.setClickable(false);
        mHostActivity.llRepay.setBackgroundResource(R.color.basic_text_common_gray);
        payRequest = new OrderPayCallback(this, request).gatewayV2();
    }

    private void resetRepay() {
        mHostActivity.stopLoading();
        mHostActivity.llRepay.setClickable(true);
        mHostActivity.llRepay.setBackgroundResource(R.drawable.base_bg_fillet_gradual_red_0dp);
    }

    public void onLoginOut(String msg) {
        // The button is restored before the logout broadcast, although the details screen is
        // finished right after.
        resetRepay();
        ToastHelper.show(msg);
        AppHelper.sendLogoutBroadcast(mHostActivity);
        mHostActivity.finish();
    }

    public void gateWayV2Failed(String msg) {
        resetRepay();
        ToastHelper.show(msg);
    }

    public void gateWayV2PriceError() {
        resetRepay();
        ToastHelper.show("订单价格已变化，请重新下单");
    }

    @Override
    public void onDestroy() {
        // payRequest is null when repay never ran; disposing it on destroy stops the gateway
        // result from reaching a finished activity.
        if (payRequest != null) {
            payRequest.dispose();
        }
        super.onDestroy();
    }
}
