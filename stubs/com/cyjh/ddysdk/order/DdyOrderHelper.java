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

    public void requestOrderList(String ucid, DdyOrderContract.TCallback<ArrayList<DdyOrderInfo>> callback) {
        call(ucid, null, callback, new Answer<ArrayList<DdyOrderInfo>>() {
            @Override
            public ArrayList<DdyOrderInfo> answer(DdyCloud.Account a) {
                ArrayList<DdyOrderInfo> list = new ArrayList<>();
                for (DdyCloud.Phone p : DdyCloud.get().phonesOf(a)) {
                    list.add(copy(p));
                }
                return list;
            }
        });
    }

    public void requestOrderDetail(final long orderId, String ucid, String deviceToken, String userToken,
                                   final DdyOrderContract.TCallback<DdyOrderInfo> callback) {
        call(ucid, null, callback, new Answer<DdyOrderInfo>() {
            @Override
            public DdyOrderInfo answer(DdyCloud.Account a) {
                DdyCloud.Phone p = phone(orderId, a.ucid, callback);
                return p == null ? null : copy(p);
            }
        });
    }

    public void requestOrderReboot(long orderId, String ucid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        busy(orderId, ucid, 5, null, callback);
    }

    public void requestOrderReset(long orderId, String ucid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        busy(orderId, ucid, 7, null, callback);
    }

    /** Switches root on or off; the phone restarts to apply it. */
    public void requestOrderRoot(long orderId, String ucid, String deviceToken, String userToken, boolean isRoot,
                                 DdyOrderContract.Callback callback) {
        busy(orderId, ucid, 5, isRoot, callback);
    }

    /** A running phone of the user goes into the passing state (7 also resets it, a root flag is applied); any other is refused. */
    private void busy(final long orderId, final String ucid, final int status, final Boolean root, final DdyOrderContract.Callback callback) {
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
                    if (root != null) {
                        p.root = root;
                    }
                    p.busy(status);
                    callback.onSuccess(orderId);
                }
            }
        });
    }

    interface Answer<T> {
        /** The reply, or null when the callback was already told of a failure. */
        T answer(DdyCloud.Account a);
    }

    /** Answers on the main thread for the user's open session (a non-empty token must be the session's); no session is refused. */
    static <T> void call(final String ucid, final String token, final DdyOrderContract.TCallback<T> callback, final Answer<T> answer) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Account a = DdyCloud.get().session(ucid, token);
                if (a == null) {
                    callback.onFail(DdyOrderErrorConstants.DOE_Not_Login, "请先登录");
                    return;
                }
                T result = answer.answer(a);
                if (result != null) {
                    callback.onSuccess(result);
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
