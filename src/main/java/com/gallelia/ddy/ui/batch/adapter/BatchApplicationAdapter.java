/*
 * Binds application entries into rows of a shared batch layout. Each row shows the app name, an
 * icon loaded by URL and one operator button whose label and left icon come from a single
 * adapter-wide code. Callers set that code with setBatchOperatorCode before binding. Clicks on the
 * operator area go to the adapter's child-click listener, and recycling cancels pending icon
 * loads.
 */
package com.gallelia.ddy.ui.batch.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.youchuang.R;

public class BatchApplicationAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

    /**
     * Shared by every row. The values 6, 7 and 8 select the delete, start and stop button; any
     * other value leaves the button text and icon as the layout or a previous binding left them.
     */
    private int batchOperatorCode;

    public BatchApplicationAdapter() {
        super(R.layout.item_batch_application, null);
    }

    public void setBatchOperatorCode(int batchOperatorCode) {
        this.batchOperatorCode = batchOperatorCode;
    }

    public int getBatchOperatorCode() {
        return batchOperatorCode;
    }

    @Override
    protected void convert(BaseViewHolder holder, AppInfo appInfo) {
        holder.setText(R.id.tv_app_name, appInfo.name)
                .addOnClickListener(R.id.layout_app_operator);
        TextView tvOperator = holder.getView(R.id.tv_operator);
        switch (batchOperatorCode) {
            case 6:
                holder.setText(R.id.tv_operator, R.string.batch_manage_extend_btn_delete);
                Drawable drawableDelete = ContextCompat.getDrawable(mContext, R.drawable.ic_batch_manage_extend_btn_delete);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to the intrinsic size first or the icon would have no area to draw in.
                drawableDelete.setBounds(0, 0, drawableDelete.getIntrinsicWidth(), drawableDelete.getIntrinsicHeight());
                tvOperator.setCompoundDrawables(drawableDelete, null, null, null);
                break;
            case 7:
                holder.setText(R.id.tv_operator, R.string.batch_manage_extend_btn_start);
                Drawable drawableStart = ContextCompat.getDrawable(mContext, R.drawable.ic_batch_manage_extend_btn_start);
                drawableStart.setBounds(0, 0, drawableStart.getIntrinsicWidth(), drawableStart.getIntrinsicHeight());
                tvOperator.setCompoundDrawables(drawableStart, null, null, null);
                break;
            case 8:
                holder.setText(R.id.tv_operator, R.string.batch_manage_extend_btn_stop);
                Drawable drawableStop = ContextCompat.getDrawable(mContext, R.drawable.ic_batch_manage_extend_btn_stop);
                drawableStop.setBounds(0, 0, drawableStop.getIntrinsicWidth(), drawableStop.getIntrinsicHeight());
                tvOperator.setCompoundDrawables(drawableStop, null, null, null);
                break;
        }
        // With an empty URL no load starts, so the view keeps what the layout or onViewRecycled
        // last put there.
        if (!TextUtils.isEmpty(appInfo.icon)) {
            Glide.with(mContext).load(appInfo.icon)
                    .placeholder(R.drawable.ic_default_app)
                    .into((ImageView) holder.getView(R.id.iv_app_icon));
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // Cancels a load still in flight so it cannot land on this view after the view is reused
        // for another app, then restores the default icon.
        Glide.clear(holder.<ImageView>getView(R.id.iv_app_icon));
        holder.setImageResource(R.id.iv_app_icon, R.drawable.ic_default_app);
        super.onViewRecycled(holder);
    }
}
