/*
 * Serializable order record; only orderId and orderPrice have getters, so the other fields are
 * read directly.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

/** An order as the gateway made it; payStatus 1 paid, 0 not (yet). Prices in fen. */
public class OrderConfirm implements Serializable {
    public String orderId;
    /**
     * Held as a string, so any arithmetic on the fen amount needs parsing first.
     */
    public String orderPrice;
    public String padCode;
    public String goodsName;
    public String payModeCode;
    public String os;
    public int payStatus;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }
}
