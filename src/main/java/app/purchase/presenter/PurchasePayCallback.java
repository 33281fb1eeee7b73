/*
 * Adapts PayUtils gateway callbacks for the purchase screen. Logout, failure and price-mismatch
 * results are passed directly to PaySubmitProcessPresenter. A success result updates
 * PurchaseActivity and then calls the presenter's payHandler. The whole success path, including
 * the payHandler call, runs only when the activity is alive and its list view exists.
 */
package app.purchase.presenter;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.basic.bean.PayRequestBean;
import com.baidu.bcpoem.basic.helper.pay.PayUtils;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;
import com.baidu.bcpoem.core.transaction.biz.purchase.PaySubmitProcessPresenter;
import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;
import com.baidu.packagesdk.R;

public class PurchasePayCallback extends PayUtils {
    public final PaySubmitProcessPresenter presenter;

    public PurchasePayCallback(PaySubmitProcessPresenter presenter, PayRequestBean payRequestBean) {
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
        // A success that arrives after the activity is gone is ignored here.
        if (!LifeCycleChecker.isActivitySurvival(PaySubmitProcessPresenter.hostActivity(presenter))) {
            return;
        }
        // If mListView is null nothing more happens: loading is not stopped, the pay button is
        // left as it is and onGatewayV2Success is never called.
        if (((PurchaseActivity) PaySubmitProcessPresenter.hostActivity(presenter)).mListView != null) {
            ((PurchaseActivity) PaySubmitProcessPresenter.hostActivity(presenter)).stopLoading();
            if (((PurchaseActivity) PaySubmitProcessPresenter.hostActivity(presenter)).tvPayButton != null) {
                ((PurchaseActivity) PaySubmitProcessPresenter.hostActivity(presenter)).tvPayButton.setClickable(true);
                ((PurchaseActivity) PaySubmitProcessPresenter.hostActivity(presenter)).tvPayButton.setBackgroundResource(R.drawable.base_bg_fillet_gradual_red_0dp);
            }
            // Falls back to an empty string when the data object or its orderId cannot be read; a
            // missing data object makes getString throw, and the catch only prints the message.
            String orderId = "";
            try {
                JSONObject data = gatewayResponseJson.getJSONObject("data");
                orderId = data.getString("orderId");
            } catch (Exception e) {
                SystemPrintUtil.out(e.getMessage());
            }
            // The price comes from the view helper's current order price and is converted with
            // String.valueOf, so payHandler receives it as text.
            presenter.payHandler.onGatewayV2Success(payRequestBean.getOs(), payRequestBean.getPayModeCode(), gatewayResponseJson, orderId, String.valueOf(((PurchaseActivity) PaySubmitProcessPresenter.hostActivity(presenter)).mPurchaseViewHelper.sCurrentOrderPrice), true);
        }
    }

}
