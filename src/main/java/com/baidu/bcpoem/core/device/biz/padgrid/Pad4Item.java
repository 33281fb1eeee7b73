/*
 * Adds nothing to PadItem: same layout, views and callbacks, only a separate type.
 */
package com.baidu.bcpoem.core.device.biz.padgrid;

import cloud.phone.sdk.impl.device.ui.pad.PadGridCallback;

/** Pad card of the 4-column grid. */
public class Pad4Item extends PadItem {
    public Pad4Item(PadGridCallback callback) {
        super(callback);
    }
}
