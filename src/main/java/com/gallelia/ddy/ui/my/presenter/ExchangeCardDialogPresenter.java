/*
 * Redeems a card code through the order SDK, using the logged-in user's UCID and token, and
 * reports the result to the dialog view. A card type of 0 ends with a success message in the
 * dialog. Any other type reports success with no message and opens ExchangeDeviceActivity with the
 * code, card type and use type.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.util.Log;

import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddysdk.order.DdyOrderBusinessHelper;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.base.bean.business.ExchangeCardRespone;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.ui.my.activity.ExchangeDeviceActivity;
import com.gallelia.ddy.ui.my.contract.ExchangeCardDialogContract;
import com.youchuang.SdkLoginManager;

public class ExchangeCardDialogPresenter implements ExchangeCardDialogContract.IPresenter {

    public static final String TAG = "TAG";

    private ExchangeCardDialogContract.IView mIView;

    public ExchangeCardDialogPresenter(ExchangeCardDialogContract.IView iView) {
        this.mIView = iView;
    }

    @Override
    public void load(final String redeemCode) {
        DdyOrderBusinessHelper.getInstance().exchangeCard(redeemCode, SdkLoginManager
                .getInstance().getUCID(), SdkLoginManager.getInstance()
                .getUserToken(), new DdyOrderContract
                .TCallback<ExchangeCardRespone>() {
            @Override
            public void onSuccess(ExchangeCardRespone exchangeCardRespone) {
                if (exchangeCardRespone.CardType == 0) {
                    CLog.d(ExchangeCardDialogPresenter.class.getSimpleName(), "兑换成功！");
                    mIView.success("兑换成功");
                } else {
                    // The view gets success with null instead of a message, and then its context
                    // launches the device exchange screen; both calls run in the same callback.
                    mIView.success(null);
                    ExchangeDeviceActivity.toExchangeDeviceActivity(mIView.getMyContext(), redeemCode,
                            exchangeCardRespone.CardType, exchangeCardRespone.UseType);
                }
            }

            @Override
            public void onFail(DdyOrderErrorConstants ddyOrderErrorConstants,
                               String onError) {
                Log.i(TAG, "ExchangeCardDialogPresenter onError: 37");
                // The SDK's error text goes to the view unchanged; the error constant is not used.
                mIView.failed(onError);
            }
        });
    }

    /**
     * Nothing is set up or released; the view reference is kept for the presenter's whole
     * lifetime.
     */
    @Override
    public void start() {

    }

    @Override
    public void destory() {
    }
}
