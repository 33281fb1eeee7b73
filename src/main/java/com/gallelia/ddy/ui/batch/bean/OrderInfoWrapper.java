/*
 * Pairs an item with two flags that start false and change only through their setters; the wrapped
 * item reference is fixed at construction.
 */
package com.gallelia.ddy.ui.batch.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid item: an order and its two per-row flags, screenshot requested and retry done.
 */
public class OrderInfoWrapper<T> {
    /**
     * Only the reference is final; the item's own state can still change through getWrapItem.
     */
    private final T wrapItem;
    private boolean haveShotImg;
    private boolean haveRetry;

    public OrderInfoWrapper(T wrapItem) {
        this.wrapItem = wrapItem;
    }

    /**
     * Wraps each item in list order; null gives an empty list.
     */
    public static <T> List<OrderInfoWrapper<T>> warpList(List<T> list) {
        // Builds a new list on every call; the wrappers hold the same item references as the input
        // list.
        List<OrderInfoWrapper<T>> wrappers = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                wrappers.add(new OrderInfoWrapper<>(item));
            }
        }
        return wrappers;
    }

    public T getWrapItem() {
        return wrapItem;
    }

    public boolean isHaveShotImg() {
        return haveShotImg;
    }

    public void setHaveShotImg(boolean haveShotImg) {
        this.haveShotImg = haveShotImg;
    }

    public boolean isHaveRetry() {
        return haveRetry;
    }

    public void setHaveRetry(boolean haveRetry) {
        this.haveRetry = haveRetry;
    }
}
