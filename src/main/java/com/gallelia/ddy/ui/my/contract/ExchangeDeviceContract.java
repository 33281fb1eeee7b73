/*
 * On the view side, setListData receives orders, success and failed receive message texts, and
 * getMyContext supplies a Context. On the presenter side, getMonthOrderList takes a useType and
 * exchangeMonthCard takes an order id and a device code.
 */
package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;

import java.util.List;

/**
 * Picking the phone a redeem code is applied to, and its presenter.
 */
public interface ExchangeDeviceContract {
    interface IView {
        Context getMyContext();

        void success(String s);

        void failed(String s);

        void setListData(List<OrderInfoRespone> list);
    }

    interface IPresenter extends IBasePresenter {
        void exchangeMonthCard(long orderId, String deviceCode);

        void getMonthOrderList(int useType);
    }
}
