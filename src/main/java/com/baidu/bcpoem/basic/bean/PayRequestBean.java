/*
 * Collects payment fields and flattens them into a string map for the gateway form.
 */
package com.baidu.bcpoem.basic.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * What the pay gateway is asked for: goods for a new or a renewed pad, or the repayment of an
 * order; totalPrice (fen) is the price the user was shown.
 */
public class PayRequestBean {
    public String os;
    public String payModeCode;
    public String goodsId;
    public String padCode;
    /**
     * Defaults to one unit; toParams always sends it as a decimal string.
     */
    public int purchaseNum = 1;
    public String orderId;
    public String totalPrice;

    public String getOs() {
        return os;
    }

    public String getPayModeCode() {
        return payModeCode;
    }

    /**
     * Every key is put even when its field is null; DataManager.request skips null values while
     * encoding, so unset fields never reach the request body.
     */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("os", os);
        params.put("payModeCode", payModeCode);
        params.put("goodsId", goodsId);
        params.put("padCode", padCode);
        params.put("purchaseNum", String.valueOf(purchaseNum));
        params.put("orderId", orderId);
        params.put("totalPrice", totalPrice);
        return params;
    }
}
