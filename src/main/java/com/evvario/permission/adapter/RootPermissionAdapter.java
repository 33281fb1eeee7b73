/*
 * Binds PermissionBean entries to rows showing a permission's display name and an explanation, for
 * the permission dialog's RecyclerView. The explanation comes from the bean's own Remarks when
 * set. Otherwise it comes from Constant's built-in text, looked up with the context captured when
 * a row view is created.
 */
package com.evvario.permission.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.permission.bean.PermissionBean;
import com.evvario.permission.util.Constant;
import com.youchuang.R;

import java.util.List;

public class RootPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PermissionBean> mList;
    private Context mContext;

    public RootPermissionAdapter(List<PermissionBean> list) {
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_root_permission, null);
        ViewHolder holder = new ViewHolder(view);
        holder.tvName = view.findViewById(R.id.tvName);
        holder.tvRemarks = view.findViewById(R.id.tvRemarks);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PermissionBean bean = mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.tvName.setText(Constant.getPermissionName(bean.PermissionName));
        // Caller remarks win; Constant returns an empty string for permissions it does not know,
        // and that hides the remarks line.
        String remarks = TextUtils.isEmpty(bean.Remarks) ? Constant.getPermissionRemarks(mContext, bean.PermissionName) : bean.Remarks;
        if (TextUtils.isEmpty(remarks)) {
            vh.tvRemarks.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a recycled holder may have been hidden for
            // an earlier row.
            vh.tvRemarks.setVisibility(View.VISIBLE);
            vh.tvRemarks.setText(remarks);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvRemarks;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
