/*
 * Finishes a payment on the client. onGatewayV2Success fills an OrderConfirm from the gateway's
 * order and asks DataManager for that order's state. It then opens the pay result page whether the
 * query succeeds or fails. showResult does nothing once the activity is no longer alive.
 */
package com.baidu.bcpoem.basic.helper.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.basic.bean.OrderConfirm;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;

import app.device.util.AppHelper;

/**
 * Takes an order the gateway made. No pay app is built in (a billing service): the order's state
 * is asked from the backend, which alone knows whether it was paid, and the result page shows it.
 */
public class PayHandler {
    private final Activity activity;
    private final String padCode;

    public PayHandler(Activity activity, String padCode) {
        this.activity = activity;
        this.padCode = padCode;
    }

    public void onGatewayV2Success(String os, String payModeCode, JSONObject gatewayJson, String orderId, String price, boolean finishHost) {
        OrderConfirm order = new OrderConfirm();
        order.orderId = orderId;
        order.orderPrice = price;
        order.padCode = padCode;
        order.payModeCode = payModeCode;
        order.os = os;
        // The query's answer supplies only payStatus; orderId, price, pad and pay mode keep the
        // values set above.
        DataManager.instance().getOrderStatus(orderId).subscribe(new ObjectObserver("getOrderStatus", OrderConfirm.class) {
            @Override
            public void onSuccess(Object o) {
                order.payStatus = ((OrderConfirm) o).payStatus;
                showResult(order, finishHost);
            }

            @Override
            public void onErrorCode(String msg) {
                // On any error, including a network failure, the page still opens with payStatus
                // as the bean left it.
                showResult(order, finishHost);
            }
        });
    }

    private void showResult(OrderConfirm order, boolean finishHost) {
        if (!LifeCycleChecker.isActivitySurvival(activity)) {
            return;
        }
        AppHelper.startPayResult(activity, padCode, order.payModeCode, order.payStatus, order.orderPrice, order);
        if (finishHost) {
            // Runs after startPayResult, so the result page is launched from a live host before
            // the host closes.
            activity.finish();
        }
    }
}
