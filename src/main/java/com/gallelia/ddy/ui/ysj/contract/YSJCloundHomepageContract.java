/*
 * Declares the calls between a cloud home page view and its presenter. Presenter methods take a
 * long order id, except getMaintainMsg, and sendAlterRequest also takes content text. View methods
 * supply a Context and the current order, and they receive results such as a refreshed order,
 * maintenance configs and a detail success flag. IModel declares nothing.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.cyjh.ddysdk.order.base.bean.DeviceMaintainCfg;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;

import java.util.List;

public interface YSJCloundHomepageContract {

    interface IView{
        /**
         * 获取当前的真实的context
         */
        Context getCurrentContext();

        void detailFail();

        void reFresh(OrderInfoRespone infoRespone);

        void alterRelete();

        OrderInfoRespone getOrderInfo();

        /**
         * 停止远程连接失败
         */
        void stopFail();

        void maintainMsg(List<DeviceMaintainCfg> maintainCfgs);

        void getDeatil(boolean succ);
    }

    interface IModel{}


    interface IPresenter extends IBasePresenter {
        void sendDetail(long orderId);

        /**
         * 重启远程连接
         */
        void sendRestart(long orderId);

        /**
         * 停止远程连接
         */
        void sendStop(long orderId);

        void sendDontShowExpireRemind(long orderId);

        void sendOrderLog(long orderId);

        void getMaintainMsg();

        void sendAlterRequest(long orderId,String content);

        void sendOrderDelete(long orderId);
    }
}
