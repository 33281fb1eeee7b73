/*
 * Wraps the pay-gateway call. gatewayV2 posts payRequestBean.toParams() and returns the Disposable
 * so the caller can cancel it. The anonymous observer turns each outcome into one of four abstract
 * callbacks: success, price mismatch, failure or logout.
 */
package com.baidu.bcpoem.basic.helper.pay;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.basic.bean.PayRequestBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;

import io.reactivex.disposables.Disposable;

/**
 * One call of the pay gateway for a request; the subclass of each screen takes the outcome. The
 * gateway refuses with {@link #PRICE_MISMATCH} when the price shown is no longer the order's.
 */
public abstract class PayUtils {
    public static final int PRICE_MISMATCH = 5102;
    protected final PayRequestBean payRequestBean;

    public PayUtils(PayRequestBean payRequestBean) {
        this.payRequestBean = payRequestBean;
    }

    public abstract void loginOut(String msg);

    public abstract void failure(String errorMessage);

    public abstract void onPurchasePriceMismatchError();

    /** gatewayResponseJson is the gateway's answer, the order under "data". */
    public abstract void success(JSONObject gatewayResponseJson, PayRequestBean payRequestBean);

    public Disposable gatewayV2() {
        return DataManager.instance().payGateway(payRequestBean.toParams()).subscribeWith(new ObjectObserver("payGateway", JSONObject.class) {
            @Override
            public void onSuccessJson(JSONObject json, boolean isCache) {
                success(json.getJSONObject("resultInfo"), payRequestBean);
            }

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onErrorCode(int code, String msg) {
                // Network errors also arrive here, as NETWORK_ERROR from onError, and end in
                // failure with the base class's message.
                if (code == PRICE_MISMATCH) {
                    onPurchasePriceMismatchError();
                } else {
                    failure(msg);
                }
            }

            @Override
            public void onErrorCode(String msg) {
                failure(msg);
            }

            @Override
            public void onLoginOut(String msg) {
                loginOut(msg);
            }
        });
    }
}
