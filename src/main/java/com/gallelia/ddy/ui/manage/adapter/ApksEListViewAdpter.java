/*
 * Shows APKs in an expandable list, grouped under the title strings in mGroupLists, with per-row
 * checkboxes and an optional name search. Each group's children come from one of two maps.
 * getShowMap returns the full map while searchText is empty, and otherwise the filtered map that
 * searchItem builds. The filtered lists hold the same UploadApkInfo objects as the full map, so
 * check flags set on a search result also show in the full data. Each checkbox change recounts
 * every checked item in the full map and reports the count and total size to the Callback. A row
 * click first asks the Callback, through bCheckable, whether one more item may be checked.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyjh.ddy.base.utils.Utils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.youchuang.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApksEListViewAdpter extends BaseExpandableListAdapter {

    private String searchText;
    private List<String> mGroupLists;
    /**
     * mMaps is the caller's full data, keyed by group title; mSearchMaps holds one filtered list
     * per group and is rebuilt or cleared by searchItem.
     */
    private LinkedHashMap<String, List<UploadApkInfo>> mMaps, mSearchMaps = new LinkedHashMap<>();
    private Context context;
    private Callback callback;
    /**
     * Count of checked items across the full map, recomputed in the checkbox listener and passed
     * to bCheckable as checkedSize + 1 when a row click would check one more item.
     */
    private int checkedSize;

    /**
     * The list and map are stored by reference, so later changes the caller makes to them show up
     * here after a notify; mGroupLists gives both the group order and the keys into both maps.
     */
    public ApksEListViewAdpter(List<String> mGroupLists, LinkedHashMap<String, List<UploadApkInfo>> mMaps, Context context, Callback callback) {
        this.mGroupLists = mGroupLists;
        this.mMaps = mMaps;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not treat them as
        // lasting across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {

        // The group count comes from mGroupLists even during a search, so groups with no match
        // stay listed with zero children, because searchItem stores an empty list for them.
        return mGroupLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 此处防止列表为空时的空指针异常
        return Utils.getListSize(getShowMap().get(mGroupLists.get(groupPosition)));
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's child list from the currently shown map, not its title string.
        return getShowMap().get(mGroupLists.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Reads from the same map as getChildrenCount, so child positions match the current search
        // state.
        return getShowMap().get(mGroupLists.get(groupPosition)).get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_upload_apk_group, null);
            holder = new GroupViewHolder();
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.activity_manager_upload_apk_tx_group);
            // The holder is kept as the view's tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String strGroup = mGroupLists.get(groupPosition);
        holder.tvTitle.setText(strGroup);
        // The pressed state follows the expanded flag, so a state-aware title background can show
        // whether the group is open.
        holder.tvTitle.setPressed(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_upload_apk_child, null);
            holder = new ChildViewHolder();
            holder.chk = (CheckBox) convertView.findViewById(R.id.manage_item_chk);
            holder.icon = (ImageView) convertView.findViewById(R.id.manage_item_iv);
            holder.name = (TextView) convertView.findViewById(R.id.manage_item_name);
            holder.size = (TextView) convertView.findViewById(R.id.manage_item_size);
            convertView.setTag(holder);
        } else
            holder = (ChildViewHolder) convertView.getTag();

        // During a search, childPosition indexes the filtered list, not the full one.
        UploadApkInfo apk = getShowMap().get(mGroupLists.get(groupPosition)).get(childPosition);
        try {
            Drawable drawable = apk.getIcon();
            if (drawable != null) {
                // AdaptiveIconDrawable exists only from API 26, so the SDK check guards the cast.
                // An adaptive icon missing either layer gets the default image instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
                    Drawable backgroundDr = ((AdaptiveIconDrawable) drawable).getBackground();
                    Drawable foregroundDr = ((AdaptiveIconDrawable) drawable).getForeground();
                    if (backgroundDr != null && foregroundDr != null) {
                        holder.icon.setBackground(drawable);
                    } else {
                        holder.icon.setBackgroundResource(R.drawable.ic_default_img);
                    }
                } else {
                    holder.icon.setBackground(drawable);
                }
            } else {
                holder.icon.setBackgroundResource(R.drawable.ic_default_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.icon.setBackgroundResource(R.drawable.ic_default_img);
        }
        holder.size.setText(apk.getSsize());
        // The item rides on the checkbox tag, and both listeners read it from there rather than
        // from a captured position, because a recycled row is rebound to other items.
        holder.chk.setTag(apk);

        // searchText is already lowercased by searchItem, so the match ignores case and only the
        // first occurrence is highlighted. Example: name "MyGame" and search "gam" give start 2,
        // so the span covers indexes 2 to 5, "Gam".
        if (TextUtils.isEmpty(searchText) || apk.getName().toLowerCase().indexOf(searchText) == -1)
            holder.name.setText(apk.getName());
        else {
            int start = apk.getName().toLowerCase().indexOf(searchText);

            SpannableStringBuilder style = new SpannableStringBuilder(apk.getName());
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#206EFF")),
                    start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.name.setText(style);
        }

        // The listener is attached before the setChecked call at the end of binding. If that call
        // flips a recycled box, the listener runs for the new item, writes back the flag it
        // already has and recomputes the totals.
        holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UploadApkInfo bean = (UploadApkInfo) buttonView.getTag();
                bean.setCheck(isChecked);

                // 更新所有选中文件大小
                List<UploadApkInfo> checkAppInfos = getChooseApkInfos();
                long lSize = 0;
                for (int i = 0; i < checkAppInfos.size(); i++) {
                    lSize += checkAppInfos.get(i).getSize();
                }

                // Counts checked items in the full map, including those hidden by the current
                // search.
                checkedSize = checkAppInfos.size();
                if (lSize > 0) {
                    // Example: checked sizes of 1,048,576 and 524,288 bytes give lSize 1,572,864,
                    // which is 1.5 after dividing by 1024 twice, so the message carries count 2
                    // and "1.50MB".
                    callback.upCheckFilesSize(String.format("（%d）（%sMB）", checkAppInfos.size(), new DecimalFormat("###,###,##0.00").format(lSize / 1024.0f / 1024)));
                } else {
                    // A null message is sent when the total is zero, which includes the case where
                    // nothing is checked.
                    callback.upCheckFilesSize(null);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChildViewHolder holder = (ChildViewHolder) v.getTag();
                // The click toggles the box state, and unchecking never goes through the limit
                // check below.
                boolean check = !holder.chk.isChecked();

                // 控制选中上限：要选中但已无法再选中时直接返回
                if (check && !callback.bCheckable(checkedSize + 1))
                    return;

                UploadApkInfo reportBean = (UploadApkInfo) holder.chk.getTag();
                reportBean.setCheck(check);
                // setChecked fires the change listener, which recounts the totals and notifies the
                // Callback.
                holder.chk.setChecked(check);
            }
        });

        holder.chk.setChecked(apk.isCheck());
        return convertView;
    }

    /**
     * Collects checked items in group order, then list order, from the full map rather than the
     * search results.
     */
    public List<UploadApkInfo> getChooseApkInfos() {
        List<UploadApkInfo> listBean = new ArrayList<>();

        for (int i = 0; i < mMaps.size(); i++) {

            String key = mGroupLists.get(i);
            List<UploadApkInfo> mList = mMaps.get(key);

            for (int j = 0; j < mList.size(); j++) {
                if (mList.get(j).isCheck())
                    listBean.add(mList.get(j));
            }
        }
        return listBean;
    }

    /**
     * Adds to the full map's list for that group and skips an item whose path is already in that
     * list; the notify runs only when something was added. During a search the new item is not in
     * mSearchMaps until searchItem runs again.
     */
    public void addItem(int groupPosition, UploadApkInfo uploadApkInfo) {
        List<UploadApkInfo> uploadApkInfos = mMaps.get(mGroupLists.get(groupPosition));
        boolean isSame = false;
        for (int i = 0; i < uploadApkInfos.size(); i++) {
            if (uploadApkInfos.get(i).getPath().equals(uploadApkInfo.getPath())) {
                isSame = true;
                break;
            }
        }
        if (!isSame) {
            uploadApkInfos.add(uploadApkInfo);
            notifyDataSetChanged();
        }
    }


    class ChildViewHolder {
        CheckBox chk;
        ImageView icon;
        TextView name;
        TextView size;
    }

    class GroupViewHolder {
        TextView tvTitle;
    }

    /**
     * Empty text clears the filtered map, so getShowMap falls back to the full data, and the
     * method returns true. Otherwise every group gets a fresh list of items whose lowercased name
     * contains the text, and the method returns whether any item matched.
     */
    public synchronized boolean searchItem(String text) {
        searchText = text.toLowerCase();
        boolean search = false;

        if (TextUtils.isEmpty(text)) {
            mSearchMaps.clear();
            search = true;
        } else {

            for (String mKey : mGroupLists) {
                List<UploadApkInfo> mSearchList = new ArrayList<>();

                for (UploadApkInfo apk : mMaps.get(mKey)) {

                    if (apk.getName().toLowerCase().contains(searchText)) {
                        mSearchList.add(apk);
                        search = true;
                    }
                }
                // put replaces the group's previous result, so results from an earlier search do
                // not linger.
                mSearchMaps.put(mKey, mSearchList);
            }
        }
        notifyDataSetChanged();
        return search;
    }

    private Map<String, List<UploadApkInfo>> getShowMap() {

        if (TextUtils.isEmpty(searchText))
            return mMaps;
        return mSearchMaps;
    }

    public interface Callback {

        /**
         * 更新选中文件并显示选中文件大小
         *
         * @param message
         */
        void upCheckFilesSize(String message);

        /**
         * Receives the number of checked items there would be after checking one more.
         */
        boolean bCheckable(int currCheckedNum);
    }
}
