/*
 * Adapts the PayUtils gateway callbacks for an order-details payment. Logout, failure and
 * price-mismatch results go straight to the presenter. A success result first checks that the host
 * OrderDetailsActivity is still alive, stops its loading state and re-enables the repay button,
 * then reads the order id and passes the response to the presenter's payHandler. The activity is
 * reached through the presenter's static hostActivity accessor and cast to OrderDetailsActivity
 * each time.
 */
package app.order.pay;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.basic.bean.PayRequestBean;
import com.baidu.bcpoem.basic.helper.pay.PayUtils;
import com.baidu.bcpoem.core.transaction.activity.OrderDetailsActivity;
import com.baidu.bcpoem.core.transaction.biz.orderlist.OrderPaySubmitProcessPresenter;
import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;
import com.baidu.packagesdk.R;

public class OrderPayCallback extends PayUtils {
    public final OrderPaySubmitProcessPresenter presenter;

    public OrderPayCallback(OrderPaySubmitProcessPresenter presenter, PayRequestBean payRequestBean) {
        super(payRequestBean);
        this.presenter = presenter;
    }

    @Override
    public void loginOut(String msg) {
        presenter.onLoginOut(msg);
    }

    @Override
    public void failure(String errorMessage) {
        presenter.gateWayV2Failed(errorMessage);
    }

    @Override
    public void onPurchasePriceMismatchError() {
        presenter.gateWayV2PriceError();
    }

    @Override
    public void success(JSONObject gatewayResponseJson, PayRequestBean payRequestBean) {
        // A success that arrives after the activity is gone is dropped here, so neither the UI nor
        // payHandler is touched.
        if (!LifeCycleChecker.isActivitySurvival(OrderPaySubmitProcessPresenter.hostActivity(presenter))) {
            return;
        }
        ((OrderDetailsActivity) OrderPaySubmitProcessPresenter.hostActivity(presenter)).stopLoading();
        if (((OrderDetailsActivity) OrderPaySubmitProcessPresenter.hostActivity(presenter)).llRepay != null) {
            ((OrderDetailsActivity) OrderPaySubmitProcessPresenter.hostActivity(presenter)).llRepay.setClickable(true);
            ((OrderDetailsActivity) OrderPaySubmitProcessPresenter.hostActivity(presenter)).llRepay.setBackgroundResource(R.drawable.base_bg_fillet_gradual_red_0dp);
        }

        // Stays empty if the response has no data object or reading it throws: a null data object
        // makes getString throw, the catch prints the message, and payHandler still receives the
        // empty id.
        String orderId = "";
        try {
            JSONObject data = gatewayResponseJson.getJSONObject("data");
            orderId = data.getString("orderId");
        } catch (Exception e) {
            SystemPrintUtil.out(e.getMessage());
        }
        // The price passed on comes from the activity's order bean, not from the gateway response.
        presenter.payHandler.onGatewayV2Success(payRequestBean.getOs(), payRequestBean.getPayModeCode(), gatewayResponseJson, orderId, ((OrderDetailsActivity) OrderPaySubmitProcessPresenter.hostActivity(presenter)).mOrderBean.getOrderPrice(), true);
    }

}
