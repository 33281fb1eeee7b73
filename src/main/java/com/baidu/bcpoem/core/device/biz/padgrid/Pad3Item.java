/*
 * Adds nothing to PadItem: same layout, views and callbacks, only a separate type.
 */
package com.baidu.bcpoem.core.device.biz.padgrid;

import cloud.phone.sdk.impl.device.ui.pad.PadGridCallback;

/** Pad card of the 3-column grid. */
public class Pad3Item extends PadItem {
    public Pad3Item(PadGridCallback callback) {
        super(callback);
    }
}
