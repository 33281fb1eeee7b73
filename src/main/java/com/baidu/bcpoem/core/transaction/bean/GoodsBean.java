/*
 * Serializable package record; showGoods and submitPay identify packages by goodsId.
 */
package com.baidu.bcpoem.core.transaction.bean;

import java.io.Serializable;

/** One package of a goods type, for goodsPrice fen. */
public class GoodsBean implements Serializable {
    public String goodsId;
    public String goodsName;
    public long goodsPrice;
}
