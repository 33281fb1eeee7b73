/*
 * Lists uploaded APK files in the same row layout as the application list, giving every row the
 * same install button; clicks on the operator area reach the adapter's child-click listener.
 */
package com.gallelia.ddy.ui.batch.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.youchuang.R;

public class BatchObsAdapter extends BaseQuickAdapter<UploadApkInfo, BaseViewHolder> {

    public BatchObsAdapter() {
        super(R.layout.item_batch_application, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, UploadApkInfo bean) {
        holder.setText(R.id.tv_app_name, bean.getFileName())
                .setText(R.id.tv_operator,R.string.batch_manage_extend_btn_install)
                .addOnClickListener(R.id.layout_app_operator);
        TextView tvOperator = holder.getView(R.id.tv_operator);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_batch_manage_extend_btn_install);
        // setCompoundDrawables does not size the drawable itself, so the intrinsic bounds are
        // applied first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvOperator.setCompoundDrawables(drawable, null, null, null);
        ImageView imageView = holder.getView(R.id.iv_app_icon);
        // Loading the icon URL is left to the GlideManager helper.
        GlideManager.glide(mContext,imageView,bean.getIconUrl());
    }
}
