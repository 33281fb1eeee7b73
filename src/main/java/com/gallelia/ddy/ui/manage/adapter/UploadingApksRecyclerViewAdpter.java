/*
 * Lists uploads in progress and updates each row's progress bar, speed and percent text in place.
 * A map from md5 to the holder currently bound to that item lets updateProgress reach a visible
 * row without rebinding it. mMd5 records the md5 most recently reported as uploading. When a row
 * is bound for any other item, it is reset to zero progress with a waiting label. Reaching 99
 * percent, or cancelling that row, clears mMd5.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.ddyobs.utils.ObsUtils;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.DownloadUtil;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadingApksRecyclerViewAdpter extends RecyclerView.Adapter<UploadingApksRecyclerViewAdpter.ViewHolder> {

    private List<UploadApkInfo> mInfos = new ArrayList<>();
    private Context context;
    private Callback callback;
    /**
     * Maps each item's md5 to the holder currently showing it; updateHoldersMap maintains it on
     * every bind.
     */
    private Map<String, UploadingApksRecyclerViewAdpter.ViewHolder> mViewHolders = new HashMap<>();
    /**
     * md5 of the item whose progress was last reported, or empty when none; update() skips the
     * waiting-state reset for this item.
     */
    private String mMd5 = "";

    public UploadingApksRecyclerViewAdpter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(UploadingApksRecyclerViewAdpter.ViewHolder holder, int position) {
        UploadApkInfo info = mInfos.get(position);
        // The map is updated before the view so that progress calls arriving after this bind reach
        // this holder.
        updateHoldersMap(holder, info);
        holder.update(info);
    }

    @Override
    public UploadingApksRecyclerViewAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UploadingApksRecyclerViewAdpter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_uploading_apk_obs_item, null));
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    public void removeItem(UploadApkInfo info) {
        for (int i = 0; i < mInfos.size(); i++) {
            // Matches by md5 and removes a matching entry, refreshing the whole list after each
            // removal.
            if (info.getMd5().equals(mInfos.get(i).getMd5())) {
                mInfos.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    public void addItem(UploadApkInfo info) {
        // Appended at the end, so items are shown in the order they were added.
        mInfos.add(info);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mInfos.isEmpty();
    }

    //更新本地保存的holder的集合
    private void updateHoldersMap(UploadingApksRecyclerViewAdpter.ViewHolder holder, UploadApkInfo info) {
        // The old md5 entry is removed only if it still points to this holder, since another
        // holder may already have been bound to that item. Example: holder A showed X and is
        // rebound to Y, so X→A is dropped and Y→A added.
        String md5 = holder.getMd5();
        if (!StringUtils.isEmpty(md5) && mViewHolders.get(md5) == holder) {
            mViewHolders.remove(md5);
        }
        holder.setMd5(info.getMd5());
        mViewHolders.put(info.getMd5(), holder);
    }


    /**
     * 更新progress
     *
     * @param md5
     * @param progress
     */
    public void updateProgress(final String md5, final int progress, final long speedSize) {
        //更新对应md5的进度和按钮状态
        UploadingApksRecyclerViewAdpter.ViewHolder holder = mViewHolders.get(md5);
        // Recorded even when no holder is bound, so a later bind of this item skips the
        // waiting-state reset.
        mMd5 = md5;
        if (holder != null) {
            holder.updateProgress(progress, speedSize);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView fileExtension;
        TextView name, speed, percent, cancle;
        ProgressBar progress;

        private String md5;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.manage_item_iv);
            fileExtension = itemView.findViewById(R.id.fileExtension);
            name = itemView.findViewById(R.id.manage_item_name);
            speed = itemView.findViewById(R.id.manage_item_speed);
            percent = itemView.findViewById(R.id.manage_item_percent);
            progress = itemView.findViewById(R.id.manage_item_progress);
            cancle = itemView.findViewById(R.id.manage_item_cancle);
        }

        public void update(UploadApkInfo info) {
            // Cleared first so a recycled holder does not keep an extension from its previous
            // item.
            fileExtension.setText("");
            if (info.getIconUrl() != null) {
                if (!ObsUtils.isApkType(info.getPath())) {
                    //其他文件使用icon_file
                    GlideManager.glide(context, icon, R.drawable.icon_file);
                    // The extension is taken from the path and uppercased, for example "notes.txt"
                    // gives "TXT".
                    fileExtension.setText(FileUtils.getFileExtension(info.getPath()).toUpperCase());
                } else {
                    GlideManager.glideWithError(context, icon, info.getIconUrl(), R.drawable.ic_default_img);
                }
            } else if (info.getIcon() != null) {
                GlideManager.glide(context, icon, ImageUtils.drawable2Bytes(info.getIcon()));
            }
            name.setText(info.getName());
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the active item clears mMd5 before the Callback runs.
                    if (info.getMd5().equals(mMd5)) {
                        mMd5 = "";
                    }
                    callback.cancle(info);
                }
            });
            // Every item other than the active one is shown at zero progress with a waiting label
            // and a visible cancel button; the active row keeps whatever progress it already
            // shows.
            if (!info.getMd5().equals(mMd5)) {
                progress.setProgress(0);
                speed.setText("等待上传");
                percent.setText("0%");
                cancle.setVisibility(View.VISIBLE);
            }
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void updateProgress(int progressValue, long speedSize) {
            // Values of 99 or more are shown as 99 percent with the speed text empty and cancel
            // hidden. mMd5 is also cleared, so a later bind of this item takes the waiting branch
            // in update(). Example: 100 is displayed as "99%".
            if (progressValue >= 99) {
                speed.setText("");
                progress.setProgress(99);
                cancle.setVisibility(View.GONE);
                mMd5 = "";
                percent.setText("99%");
            } else {
                cancle.setVisibility(View.VISIBLE);
                // A zero or negative speed leaves the previous speed text in place.
                if (speedSize > 0) {
                    speed.setText(DownloadUtil.convertSpeedSize(speedSize));
                }
                // For example, 42 is shown as "42%".
                percent.setText(String.valueOf(progressValue) + "%");
                progress.setProgress(progressValue);
            }
        }
    }

    public interface Callback {
        /**
         * Receives the item of the row whose cancel button was clicked.
         */
        void cancle(UploadApkInfo info);
    }
}
