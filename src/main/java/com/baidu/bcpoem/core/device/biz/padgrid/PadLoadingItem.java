/*
 * Shows the paging state in the grid's last row and retries a failed load on tap. The status is
 * kept in a field, so setStatus may be called before the view exists. bindViews finds the text
 * view, and handleData applies the stored status.
 */
package com.baidu.bcpoem.core.device.biz.padgrid;

import android.view.View;
import android.widget.TextView;

import com.baidu.bcpoem.base.uibase.adapter.AdapterItem;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.packagesdk.R;

import cloud.phone.sdk.impl.device.ui.pad.PadGridCallback;

/** The last row: the state of loading more pages (1001 loading, 1002 more, 1003 failed, 1004 end). */
public class PadLoadingItem implements AdapterItem<PadBean> {
    public final int span;
    public final PadGridCallback callback;
    private TextView tvStatus;
    /**
     * Starts as 1001, so a row bound before any update reads as loading.
     */
    private int status = 1001;

    public PadLoadingItem(int span, PadGridCallback callback) {
        this.span = span;
        this.callback = callback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.device_item_pad_loading;
    }

    @Override
    public void bindViews(View root) {
        tvStatus = root.findViewById(R.id.tv_load_status);
        // a failed page is loaded again from the start
        root.setOnClickListener(v -> {
            // Other states ignore taps, including 1002.
            if (status == 1003) {
                callback.refreshData();
            }
        });
    }

    @Override
    public void handleData(PadBean item, int position) {
        setStatus(status);
    }

    public void setStatus(int status) {
        this.status = status;
        if (tvStatus == null) {
            // Before bindViews, only the value is stored; handleData shows it later.
            return;
        }
        switch (status) {
            case 1001:
                tvStatus.setText("加载中…");
                break;
            case 1003:
                tvStatus.setText("加载失败，点击重试");
                break;
            case 1004:
                tvStatus.setText("没有更多了");
                break;
            // 1002 and any unknown code show the pull-to-load text.
            default:
                tvStatus.setText("上拉加载更多");
                break;
        }
    }
}
