/*
 * Serializable goods type, parsed from the goods-list response; PurchaseViewHelper matches it by
 * goodsTypeName and shows its goodsList as the package menu.
 */
package com.baidu.bcpoem.core.transaction.bean;

import java.io.Serializable;
import java.util.List;

/** A goods type (a pad grade of an os) with its packages and icons. */
public class PurchasePadBean implements Serializable {
    public String goodsTypeName;
    public String padType;
    public List<GoodsBean> goodsList;
    public List<GoodTypeIcon> goodsTypeIcons;

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public List<GoodTypeIcon> getGoodsTypeIcons() {
        return goodsTypeIcons;
    }
}
