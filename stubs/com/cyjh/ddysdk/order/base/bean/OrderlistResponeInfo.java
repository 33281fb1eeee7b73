package com.cyjh.ddysdk.order.base.bean;

import java.util.List;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the phones a redeem code can renew. */
public class OrderlistResponeInfo {
    private final List<OrderInfoRespone> OrderList;

    public OrderlistResponeInfo(List<OrderInfoRespone> orderList) {
        OrderList = orderList;
    }

    public List<OrderInfoRespone> getOrderList() {
        return OrderList;
    }
}
