package com.baidu.bcpoem.core.transaction.bean;

import java.io.Serializable;
import java.util.List;

/** A goods type with its goods (plainest form: the purchase part fills it). */
public class PurchasePadBean implements Serializable {
    public List<Object> goodsList;
    public List<GoodTypeIcon> goodsTypeIcons;

    public List<Object> getGoodsList() {
        return goodsList;
    }

    public List<GoodTypeIcon> getGoodsTypeIcons() {
        return goodsTypeIcons;
    }
}
