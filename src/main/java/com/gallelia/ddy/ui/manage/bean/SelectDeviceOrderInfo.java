/*
 * Extends the SDK order response with a UI selection flag and a reference to the group the order
 * is shown under.
 */
package com.gallelia.ddy.ui.manage.bean;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.manage.bean.response.OrderGroupResponeInfo;

public class SelectDeviceOrderInfo extends OrderInfoRespone {
    /**
     * 是否选中
     */
    public boolean bSelected;

    /**
     * 所在的分组
     */
    public OrderGroupResponeInfo belongGroup;
}
