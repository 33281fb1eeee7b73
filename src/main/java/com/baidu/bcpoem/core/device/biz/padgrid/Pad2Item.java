/*
 * Adds nothing to PadItem: same layout, views and callbacks, only a separate type.
 */
package com.baidu.bcpoem.core.device.biz.padgrid;

import cloud.phone.sdk.impl.device.ui.pad.PadGridCallback;

/** Pad card of the 2-column grid. */
public class Pad2Item extends PadItem {
    public Pad2Item(PadGridCallback callback) {
        super(callback);
    }
}
