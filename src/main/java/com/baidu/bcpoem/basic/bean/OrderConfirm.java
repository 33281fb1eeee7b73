package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class OrderConfirm implements Serializable {
    public String orderId;
    public String orderPrice;
}
