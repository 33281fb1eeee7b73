/*
 * Turns the purchase screen's current choices into a gateway payment. submitPay first checks that
 * a package and a pay mode are chosen and that the agreement box is ticked. It then remembers the
 * pay mode for next time and builds a PayRequestBean from PurchaseViewHelper's selection and
 * price. The pay button stays locked while PurchasePayCallback runs the gateway call. The results
 * return through onLoginOut, gateWayV2Failed and gateWayV2PriceError, which all unlock the button
 * first.
 */
package com.baidu.bcpoem.core.transaction.biz.purchase;

import android.os.Bundle;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseActBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseActBizPresenter;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.PayMode;
import com.baidu.bcpoem.basic.bean.PayRequestBean;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.helper.pay.PayHandler;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import app.device.util.AppHelper;
import app.purchase.presenter.PurchasePayCallback;
import io.reactivex.disposables.Disposable;

/** Paying on the purchase screen: the gateway call for the chosen package, and its failures. */
public class PaySubmitProcessPresenter extends BaseActBizPresenter<PurchaseActivity, BaseActBizModel> {
    public PayHandler payHandler;
    private Disposable payRequest;

    public static PurchaseActivity hostActivity(PaySubmitProcessPresenter presenter) {
        return presenter.mHostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PurchaseActivity must already have read its extras; for a new purchase intentPadCode is
        // null, because getNewStartIntent sets no padCode.
        payHandler = new PayHandler(mHostActivity, mHostActivity.intentPadCode);
    }

    public void submitPay() {
        PayMode payMode = mHostActivity.selectedPayMode();
        if (mHostActivity.mPurchaseViewHelper.selectedGoods == null || payMode == null) {
            ToastHelper.show("请选择套餐和支付方式");
            return;
        }
        if (!mHostActivity.mCbCheckAgreement.isChecked()) {
            ToastHelper.show("请先阅读并同意支付协议");
            return;
        }
        // Stored before the request is sent, so even a payment that fails makes this mode the one
        // getPayModes checks next time.
        CCSPUtil.put(SingletonHolder.application, "last_pay_mode", payMode.getPayMode());
        PayRequestBean request = new PayRequestBean();
        // selectedGoods comes from the menu list that showGoods built from selectedType, so both
        // describe the same goods type.
        request.os = mHostActivity.mPurchaseViewHelper.selectedType.padType;
        request.payModeCode = payMode.getPayMode();
        request.goodsId = mHostActivity.mPurchaseViewHelper.selectedGoods.goodsId;
        request.padCode = mHostActivity.intentPadCode;
        request.purchaseNum = mHostActivity.mPurchaseViewHelper.getPurchaseGoodsNum();
        // The price is the one updatePrice last computed: for example, a 3000 fen package for 2
        // pads sends "6000".
        request.totalPrice = String.valueOf(mHostActivity.mPurchaseViewHelper.sCurrentOrderPrice);
        mHostActivity.startLoading();
        mHostActivity.tvPayButton.setClickable(false);
        mHostActivity.tvPayButton.setBackgroundResource(R.color.basic_text_common_gray);
        payRequest = new PurchasePayCallback(this, request).gatewayV2();
    }

    private void resetPayButton() {
        mHostActivity.stopLoading();
        mHostActivity.tvPayButton.setClickable(true);
        mHostActivity.tvPayButton.setBackgroundResource(R.drawable.base_bg_fillet_gradual_red_0dp);
    }

    public void onLoginOut(String msg) {
        resetPayButton();
        ToastHelper.show(msg);
        AppHelper.sendLogoutBroadcast(mHostActivity);
        mHostActivity.finish();
    }

    public void gateWayV2Failed(String msg) {
        resetPayButton();
        ToastHelper.show(msg);
    }

    /** The packages changed since they were shown: they are loaded again. */
    public void gateWayV2PriceError() {
        resetPayButton();
        ToastHelper.show("订单价格已变化，请确认后重新支付");
        // Restarting the refresh asks for the package lists again, so the user confirms the
        // current prices before paying.
        mHostActivity.xRefreshView.startRefresh();
    }

    @Override
    public void onDestroy() {
        // null when submitPay returned before reaching the gateway call.
        if (payRequest != null) {
            payRequest.dispose();
        }
        super.onDestroy();
    }
}
