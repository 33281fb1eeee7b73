package com.cyjh.ddysdk.order;

import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;

import java.util.ArrayList;

import standin.ddy.DdyCloud;

/**
 * Stand-in for the com.cyjh cloud-phone SDK (see README): the order calls, answered by the
 * in-memory {@link DdyCloud} on the main thread. Restart, reset and root make the phone busy; it
 * runs again after {@link DdyCloud#SETTLE_MS}.
 */
public class DdyOrderHelper {
    private static final DdyOrderHelper INSTANCE = new DdyOrderHelper();

    public static DdyOrderHelper getInstance() {
        return INSTANCE;
    }

    public void requestOrderList(final String ucid, final DdyOrderContract.TCallback<ArrayList<DdyOrderInfo>> callback) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Account a = DdyCloud.get().session(ucid, null);
                if (a == null) {
                    callback.onFail(DdyOrderErrorConstants.DOE_Not_Login, "请先登录");
                    return;
                }
                ArrayList<DdyOrderInfo> list = new ArrayList<>();
                for (DdyCloud.Phone p : DdyCloud.get().phonesOf(a)) {
                    list.add(copy(p));
                }
                callback.onSuccess(list);
            }
        });
    }

    public void requestOrderDetail(final long orderId, final String ucid, String deviceToken, String userToken,
                                   final DdyOrderContract.TCallback<DdyOrderInfo> callback) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Phone p = phone(orderId, ucid, callback);
                if (p != null) {
                    callback.onSuccess(copy(p));
                }
            }
        });
    }

    public void requestOrderReboot(long orderId, String ucid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        busy(orderId, ucid, 5, callback);
    }

    public void requestOrderReset(long orderId, String ucid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        busy(orderId, ucid, 7, callback);
    }

    /** Switches root on or off; the phone restarts to apply it. */
    public void requestOrderRoot(final long orderId, final String ucid, String deviceToken, String userToken, final boolean isRoot,
                                 final DdyOrderContract.Callback callback) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Phone p = DdyCloud.get().phoneOf(ucid, orderId);
                if (p != null && p.isRunning()) {
                    p.root = isRoot;
                }
                busy(orderId, ucid, 5, callback);
            }
        });
    }

    private void busy(final long orderId, final String ucid, final int status, final DdyOrderContract.Callback callback) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Phone p = DdyCloud.get().phoneOf(ucid, orderId);
                if (p == null) {
                    callback.onFail(DdyOrderErrorConstants.DOE_Order_Not_Exist, "订单不存在");
                } else if (!p.isRunning()) {
                    callback.onFail(DdyOrderErrorConstants.DOE_Order_State, "设备当前状态不能操作");
                } else {
                    if (status == 7) {
                        p.factoryReset();
                    }
                    p.busy(status);
                    callback.onSuccess(orderId);
                }
            }
        });
    }

    static DdyCloud.Phone phone(long orderId, String ucid, DdyOrderContract.TCallback<?> callback) {
        DdyCloud.Phone p = DdyCloud.get().phoneOf(ucid, orderId);
        if (p == null) {
            callback.onFail(DdyOrderErrorConstants.DOE_Order_Not_Exist, "订单不存在");
        }
        return p;
    }

    static OrderInfoRespone copy(DdyCloud.Phone p) {
        return DdyCloud.copy(p.order, OrderInfoRespone.class);
    }
}
