/*
 * Serializable pair of an icon name and its image URL, held in a PurchasePadBean's goodsTypeIcons.
 */
package com.baidu.bcpoem.core.transaction.bean;

import java.io.Serializable;

public class GoodTypeIcon implements Serializable {
    public String iconName;
    public String iconUrl;

    public String getIconName() {
        return iconName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
