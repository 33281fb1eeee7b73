/*
 * Process-wide singleton that caches the logged-in user's order list. getGroupOrderListRequest
 * asks DdyOrderHelper for the list by UCID. On success the callback replaces infolist under a lock
 * and posts a GetOrderListSuccess event carrying the list and the caller's tag; on failure it only
 * shows a toast. getInfolist hands out the same live list, so holders of it see later refreshes.
 */
package com.gallelia.ddy.manager;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.DdyOrderHelper;
import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.youchuang.SdkLoginManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OrderManager {
    public int FreashType = 2;
    public long GroupId = Constants.POP_GROUP_ORDER_ALL;
    private OrderManager() {

    }
    private final Object object = new Object();
    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class LazyHolder {
        private static final OrderManager INSTANCE = new OrderManager();
    }

    public static OrderManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public ArrayList<OrderInfoRespone> infolist = new ArrayList<>();

    public ArrayList<OrderInfoRespone> getInfolist() {
        return infolist;
    }

    /**
     * 获取订单列表（对外开放接口)
     */
    public void getGroupOrderListRequest(final String fromClassPath) {
        // Without a login nothing happens: no request, no event and no toast.
        if (!SdkLoginManager.getInstance().isLogin())
            return;
        DdyOrderHelper.getInstance().requestOrderList(SdkLoginManager.getInstance().getUCID(), new DdyOrderContract.TCallback<ArrayList<DdyOrderInfo>>() {

            @Override
            public void onSuccess(ArrayList<DdyOrderInfo> ddyOrderInfos) {
                // Clear, refill and post run under one lock, so two overlapping responses cannot
                // mix their entries.
                synchronized (object) {
                    infolist.clear();
                    for (DdyOrderInfo orderInfo : ddyOrderInfos) {
                        // Every element must be an OrderInfoRespone, or this cast throws.
                        infolist.add((OrderInfoRespone) orderInfo);
                    }
                    EventBus.getDefault().post(new MyEvent.GetOrderListSuccess(infolist, fromClassPath));
                }
            }

            @Override
            public void onFail(DdyOrderErrorConstants errorCode, String errorMsg) {
                ToastUtils.showLong("获取订单列表失败："+errorMsg);
            }
        });
    }
}
