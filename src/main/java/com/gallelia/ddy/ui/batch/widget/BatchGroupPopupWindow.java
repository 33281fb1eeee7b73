/*
 * Popup that lists groups in a vertical RecyclerView, with one white text row per group. The
 * constructor builds the content view and adapter, so setBatchGroup and setOnItemClickListener can
 * be called any time after construction. setBatchGroup replaces whatever list the adapter held
 * before. Row taps go to the BaseQuickAdapter item-click listener passed in, which receives the
 * adapter and row position.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.youchuang.R;

import java.util.List;

public class BatchGroupPopupWindow extends PopupWindow {

    private BatchGroupAdapter batchGroupAdapter;
    private final Context context;

    public BatchGroupPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Both dimensions wrap the content, so the popup sizes itself to the list rows.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent drawable leaves only the rows visible, and outside touches close the
        // popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        // The root of pop_batch_group must be a RecyclerView or this cast fails. Because it is
        // inflated with a null parent, the root's own layout size is not used, and the
        // WRAP_CONTENT sizes set above apply instead.
        RecyclerView contentView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.pop_batch_group, null);
        setContentView(contentView);
        contentView.setLayoutManager(new LinearLayoutManager(context));
        contentView.setAdapter(batchGroupAdapter = new BatchGroupAdapter());
    }


    public void setBatchGroup(List<GroupInfo> groupInfoList) {
        // setNewData swaps in the given list and redraws the rows.
        batchGroupAdapter.setNewData(groupInfoList);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        batchGroupAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Rows use item_batch_group, and the data stays null until setBatchGroup is called.
     */
    public static class BatchGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

        public BatchGroupAdapter() {
            super(R.layout.item_batch_group, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupInfo item) {
            // Each row shows the group's GroupName, and its text color is forced to white in code.
            helper.setText(R.id.tv_batch_group_item, item.GroupName)
                    .setTextColor(R.id.tv_batch_group_item, Color.WHITE);
        }
    }
}
