/*
 * Binds each path string to a file-list row with a folder or file icon, the name, the uppercased
 * extension for files and a check state taken from a shared selection list.
 */
package com.gallelia.ddy.ui.live.listview;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.blankj.utilcode.util.FileUtils;
import com.youchuang.R;

import java.util.List;

/**
 * 文件列表 适配器
 */
public class FileListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Held by reference, so changes the owner makes to this list show on the next bind; membership
     * is checked by exact path string.
     */
    private final List<String> selectedFileList;

    public FileListAdapter(List<String> data, List<String> selectedFileList) {
        super(R.layout.item_recycler_file, data);
        this.selectedFileList = selectedFileList;
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        // The literal entry meaning go back to the parent directory is drawn as a folder even
        // though it is not a real path.
        boolean isAll = TextUtils.equals(s, "返回上一级目录");
        boolean isFolder = FileUtils.isDir(s) || isAll;
        // Folders get no extension text, while a file such as /sdcard/a.apk shows APK and the name
        // a.apk.
        holder.setImageResource(R.id.itemIcon, isFolder ? R.drawable.ic_file_img : R.drawable.icon_file)
                .setGone(R.id.itemCheck, !isFolder)
                .setChecked(R.id.itemCheck, selectedFileList.contains(s))
                .setText(R.id.fileExtension, isFolder ? "" : FileUtils.getFileExtension(s).toUpperCase())
                .setText(R.id.itemName, FileUtils.getFileName(s));
    }
}
