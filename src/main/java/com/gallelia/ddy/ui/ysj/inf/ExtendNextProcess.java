/*
 * A single-method callback, so a lambda can supply the step that follows for an ExtendInfo.
 */
package com.gallelia.ddy.ui.ysj.inf;

import com.cyjh.ddysdk.order.base.bean.ExtendInfo;

/**
 * What runs once an extended service (by its ServiceCode) turns out to be open for the order.
 */
public interface ExtendNextProcess {
    void process(ExtendInfo extendInfo);
}
