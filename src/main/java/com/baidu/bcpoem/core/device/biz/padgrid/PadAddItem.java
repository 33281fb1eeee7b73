/*
 * A grid tile with no pad data of its own. A click starts buying a pad when the build supports
 * purchases, and otherwise starts adding one by activation code.
 */
package com.baidu.bcpoem.core.device.biz.padgrid;

import android.view.View;

import com.baidu.bcpoem.base.uibase.adapter.AdapterItem;
import com.baidu.bcpoem.basic.AppBuildConfig;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;
import com.baidu.packagesdk.R;

import app.device.util.AppHelper;

/** The tile after the pads that adds a pad with an activation code. */
public class PadAddItem implements AdapterItem<PadBean> {
    /**
     * Kept for whatever lays out the grid; nothing in this class reads it.
     */
    public final int span;

    public PadAddItem(int span) {
        this.span = span;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.device_item_pad_add;
    }

    @Override
    public void bindViews(View root) {
        root.setOnClickListener(v -> {
            // Where the merchant sells pads in the app they are bought, else added with a code
            if (AppBuildConfig.supportPurchase) {
                v.getContext().startActivity(PurchaseActivity.getNewStartIntent(v.getContext()));
            } else {
                AppHelper.startAddActivationPad(v.getContext());
            }
        });
    }

    /**
     * Nothing to bind: the tile looks the same whatever item it is given.
     */
    @Override
    public void handleData(PadBean item, int position) {
    }
}
