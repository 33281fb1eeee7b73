/*
 * Backs the device exchange screen with two order SDK calls, each signed with the current UCID and
 * token from SdkLoginManager. One lists the user's month-card orders for a use type; the other
 * applies a month card to a chosen order and device code. Results go back to the view as success,
 * list data or failure text, and no state is kept beyond the view reference.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddysdk.order.DdyOrderBusinessHelper;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.cyjh.ddysdk.order.base.bean.business.ExchangeMonthCardResponeInfo;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.ui.my.contract.ExchangeDeviceContract;
import com.youchuang.SdkLoginManager;

public class ExchangeDevicePresenter implements ExchangeDeviceContract.IPresenter {

    private ExchangeDeviceContract.IView mIView;

    public ExchangeDevicePresenter(ExchangeDeviceContract.IView iView) {
        this.mIView = iView;
    }

    @Override
    public void exchangeMonthCard(long orderId, String deviceCode) {
        // The argument order differs from exchangeCard: UCID and token come first, then orderId
        // and deviceCode.
        DdyOrderBusinessHelper.getInstance().exchangeMonthCard(SdkLoginManager.getInstance()
                .getUCID(), SdkLoginManager.getInstance()
                .getUserToken(), orderId, deviceCode, new DdyOrderContract.TCallback<ExchangeMonthCardResponeInfo>() {
            @Override
            public void onSuccess(ExchangeMonthCardResponeInfo exchangeMonthCardResponeInfo) {
                CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "兑换成功！");
                // The response body is not read; the view only learns that the exchange succeeded.
                mIView.success("兑换成功！");
            }

            @Override
            public void onFail(DdyOrderErrorConstants ddyOrderErrorConstants,
                               String onError) {
                CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "兑换异常！");
                mIView.failed(onError);
            }

        });
    }

    @Override
    public void getMonthOrderList(int useType) {
        DdyOrderBusinessHelper.getInstance().monthOrderList(useType, SdkLoginManager.getInstance()
                .getUCID(), SdkLoginManager.getInstance()
                .getUserToken(), new DdyOrderContract.TCallback<OrderlistResponeInfo>() {
            @Override
            public void onSuccess(OrderlistResponeInfo orderlistResponeInfo) {
                CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "订单获取成功！");
                // A null response reaches the view as a null list rather than an empty one, so
                // setListData must accept null.
                mIView.setListData(orderlistResponeInfo == null ? null : orderlistResponeInfo
                        .getOrderList());
            }


            @Override
            public void onFail(DdyOrderErrorConstants ddyOrderErrorConstants,
                               String onError) {
                CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "订单获取异常！");
                // Unlike exchangeMonthCard, this drops the SDK's error text and shows a fixed
                // message.
                mIView.failed("订单获取失败！");
            }
        });
    }


    @Override
    public void start() {

    }

    @Override
    public void destory() {

    }
}
