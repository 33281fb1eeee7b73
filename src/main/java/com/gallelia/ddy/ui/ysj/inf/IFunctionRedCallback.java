/*
 * The marks map is keyed by function key; setFunctionRedRead marks one key as read for one order.
 */
package com.gallelia.ddy.ui.ysj.inf;

import java.util.Map;

/**
 * The red "new" marks of the order functions, by function key.
 */
public interface IFunctionRedCallback {
    Map<String, Data> getFunctionRed();

    void setFunctionRedRead(String functionKey, long orderId);

    class Data {
    }
}
