/*
 * Lists finished uploads, each row showing an icon, a name, a status text and delete, refresh,
 * cancel and install buttons. setData puts the UploadPresenter's failure list first and the given
 * items after it, while addItem inserts a new item at the top. Binding picks the icon source and,
 * from the item's state, which status text and buttons are visible. Every button click hands that
 * row's item to the matching Callback method.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.manage.presenter.UploadPresenter;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

public class UploadApksRecyclerViewAdpter extends RecyclerView.Adapter<UploadApksRecyclerViewAdpter.ViewHolder> {

    /**
     * The adapter owns this list; setData copies items into it rather than keeping the caller's
     * list.
     */
    private List<UploadApkInfo> mInfos = new ArrayList<>();
    private Context context;
    private Callback callback;

    public UploadApksRecyclerViewAdpter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.update(mInfos.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated with no parent view.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_upload_apk_obs_item, null));
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    /**
     * Matches by md5 and removes a matching entry, refreshing the whole list after each removal.
     */
    public void removeItem(UploadApkInfo info) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (info.getMd5().equals(mInfos.get(i).getMd5())) {
                mInfos.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    public void setData(List<UploadApkInfo> infos) {
        mInfos.clear();
        // The presenter's failure list is fetched on every setData call, with null as the first
        // argument and this adapter's context.
        mInfos.addAll(UploadPresenter.getInstance(null, context).getFailList());
        mInfos.addAll(infos);
        notifyDataSetChanged();
    }

    public void addItem(UploadApkInfo info) {
        // Inserted at index 0 so the newest finished item appears at the top.
        mInfos.add(0, info);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mInfos.isEmpty();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView fileExtension;
        TextView name, state_ing, state_faile, delete, refresh, cancle, install;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.manage_item_iv);
            fileExtension = itemView.findViewById(R.id.fileExtension);
            name = itemView.findViewById(R.id.manage_item_name);
            state_ing = itemView.findViewById(R.id.manage_item_state_ing);
            state_faile = itemView.findViewById(R.id.manage_item_state_faile);
            delete = itemView.findViewById(R.id.manage_item_delete);
            refresh = itemView.findViewById(R.id.manage_item_refresh);
            cancle = itemView.findViewById(R.id.manage_item_cancle);
            install = itemView.findViewById(R.id.manage_item_install);
        }

        public void update(UploadApkInfo info) {
            // An icon URL takes precedence over a stored drawable.
            if (info.getIconUrl() != null) {
                if (info.getType() == 2) {
                    //类型为2的文件使用icon_file并显示扩展名
                    GlideManager.glide(context, icon, R.drawable.icon_file);
                    // For example, the file name "report.pdf" shows "PDF".
                    fileExtension.setText(FileUtils.getFileExtension(info.getFileName()).toUpperCase());
                } else {
                    GlideManager.glideWithError(context, icon, info.getIconUrl(), R.drawable.ic_default_img);
                    // Cleared so a recycled holder does not keep the extension from an earlier
                    // file row.
                    fileExtension.setText("");
                }
            } else if (info.getIcon() != null) {
                // The stored drawable is converted to bytes for loading through GlideManager.
                GlideManager.glide(context, icon, ImageUtils.drawable2Bytes(info.getIcon()));
            }
            name.setText(info.getName());
            // Listeners are set again on every bind and capture the current item, so a recycled
            // holder reports the row it now shows.
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.refresh(info);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.delete(info);
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.cancle(info);
                }
            });
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.install(info);
                }
            });

            // Only these two states change visibility. A failure shows the fail text with delete
            // and refresh; a success shows the success text with delete and, except for type 2,
            // install.
            if (info.getState() == UploadApkInfo.EState.UploadFaile) {
                state_faile.setText(R.string.upload_state_fail);
                state_ing.setVisibility(View.GONE);
                state_faile.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                install.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
                cancle.setVisibility(View.GONE);
            } else if (info.getState() == UploadApkInfo.EState.UploadSuccess) {
                state_ing.setText(R.string.upload_state_success);
                state_ing.setVisibility(View.VISIBLE);
                state_faile.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                if (info.getType() == 2) {
                    //上传成功后类型为2的文件不显示安装
                    install.setVisibility(View.GONE);
                } else {
                    install.setVisibility(View.VISIBLE);
                }
                refresh.setVisibility(View.GONE);
                cancle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each method receives the item of the row whose button was clicked.
     */
    public interface Callback {
        void refresh(UploadApkInfo info);

        void delete(UploadApkInfo info);

        void cancle(UploadApkInfo info);

        void install(UploadApkInfo info);
    }
}
