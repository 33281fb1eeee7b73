/*
 * Lets the user choose local items to upload in two tabs: an app list split into installed and not
 * installed groups, and a file browser rooted at external storage. initView builds both adapters
 * and initListener wires clicks, search and file taps, so initListener needs the views and
 * mFileAdapter that initView creates; initData then opens the tab named by the activity intent's
 * "tabLocation" extra. Browsing state is mTempCurrentPath, fileDataList and selectedFileList, and
 * the two lists are shared by reference with FileListAdapter, so they are changed in place and
 * then followed by notifyDataSetChanged. Both upload buttons turn the selection into UploadApkInfo
 * lists and pass them to the hosting UploadApkActivity, to which mActivity is cast.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.live.listview.FileListAdapter;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.manage.adapter.ApksEListViewAdpter;
import com.youchuang.R;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class UploadLocalFragment extends BasicFragment implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener {
    /**
     * Paths in the current directory, plus the "返回上一级目录" sentinel at index 0 when below the
     * storage root; cleared and refilled on each directory change.
     */
    private List<String> fileDataList = new ArrayList<>();
    private String mRootDir = Environment.getExternalStorageDirectory().getPath();
    private RecyclerView fileRecyclerView;
    /**
     * Selected file paths; the selection survives directory changes because initFileListData
     * clears only fileDataList.
     */
    private List<String> selectedFileList = new ArrayList<>();
    /**
     * Directory currently listed; the back entry uses it to find the parent.
     */
    private String mTempCurrentPath;
    private TextView pathView;
    private FileListAdapter mFileAdapter;
    private RelativeLayout tabMenuFileLayout;
    private CheckedTextView optionFile;
    private ExpandableListView elvApks;
    private ApksEListViewAdpter apksEListViewAdpter;
    private TextView tvCheckFilesSize;
    private TextView uploadFile;
    private TextView tvSearchNoData;
    private EditText etSearch;
    private ImageView ivSearchClear;
    private CheckedTextView optionApp;
    private RelativeLayout tabMenuApkLayout;
    /**
     * 0 means the app tab and 1 the file tab; onRefresh treats any value except 0 and -1 as the
     * file tab.
     */
    private int optionIndex = 0;

    @Override
    protected int getLayout() {
        return R.layout.view_upload_local;
    }

    @Override
    protected void initData() {
        initTabPosition();
    }

    @Override
    protected void initListener() {
        uploadFile.setOnClickListener(this);
        tvCheckFilesSize.setOnClickListener(this);
        elvApks.setOnGroupClickListener(this);
        ivSearchClear.setOnClickListener(this);
        //搜索监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon is visible only while the text is non-empty, and the adapter's
            // searchItem result decides whether the list or the no-data text is shown.
            @Override
            public void afterTextChanged(Editable s) {
                String name = etSearch.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ivSearchClear.setVisibility(View.GONE);
                } else {
                    ivSearchClear.setVisibility(View.VISIBLE);
                }
                if (apksEListViewAdpter.searchItem(name)) {
                    tvSearchNoData.setVisibility(View.GONE);
                    elvApks.setVisibility(View.VISIBLE);
                } else {
                    tvSearchNoData.setVisibility(View.VISIBLE);
                    elvApks.setVisibility(View.GONE);
                }
            }
        });

        mFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String path = (String) adapter.getItem(position);
                // The back entry is recognised by its label text; it moves to the parent of
                // mTempCurrentPath and reloads that listing.
                if (TextUtils.equals(path, "返回上一级目录")) {
                    String pathDir = FileUtils.getFileByPath(mTempCurrentPath).getParent();
                    initFileListData(pathDir);
                } else {
                    if (FileUtils.isDir(path)) {
                        initFileListData(path);
                    } else {
                        // If the row has no itemCheck view, the tap does nothing.
                        CheckBox itemCheck = (CheckBox) view.findViewById(R.id.itemCheck);
                        if (itemCheck != null) {
                            itemCheck.toggle();
                            if (itemCheck.isChecked()) {
                                // The contains check keeps duplicates out, so a path is counted
                                // once however often it is toggled.
                                if (!selectedFileList.contains(path)) {
                                    selectedFileList.add(path);
                                }
                            } else {
                                selectedFileList.remove(path);
                            }

                            // File sizes are re-read from disk on each toggle. For example,
                            // selecting files of 1,048,576 and 524,288 bytes gives 1,572,864 /
                            // 1024 / 1024 = 1.5, shown as "上传(2)(1.50MB)"; the pattern always
                            // prints two decimals, so 0.3 shows as "0.30".
                            if (!selectedFileList.isEmpty()) {
                                long sizeAll = 0;
                                for (String selectedFile : selectedFileList) {
                                    if (!StringUtils.isEmpty(selectedFile)) {
                                        sizeAll += FileUtils.getFileLength(selectedFile);
                                    }
                                }
                                uploadFile.setText(String.format("上传(%s)(%sMB)",
                                        selectedFileList.size(),
                                        new DecimalFormat("###,###,##0.00").format((float) sizeAll / 1024.0F / 1024.0F)));
                            } else {
                                uploadFile.setText("上传");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        optionApp = (CheckedTextView) view.findViewById(R.id.optionApp);
        optionFile = (CheckedTextView) view.findViewById(R.id.optionFile);
        elvApks = (ExpandableListView) view.findViewById(R.id.activity_manager_upload_apk_ex_list_view_apk_s);
        elvApks.setGroupIndicator(null);
        tvCheckFilesSize = (TextView) view.findViewById(R.id.activity_manager_upload_apk_btn_upload);
        uploadFile = (TextView) view.findViewById(R.id.uploadFile);
        tvSearchNoData = (TextView) view.findViewById(R.id.no_data_manage_list);
        etSearch = (EditText) view.findViewById(R.id.manage_list_search_text);
        ivSearchClear = (ImageView) view.findViewById(R.id.icon_manage_list_search_clear);

        // Creates the app-list adapter before the file views and adapter are set up.
        InitViewApkInfos();
        pathView = (TextView) view.findViewById(R.id.pathView);
        tabMenuApkLayout = (RelativeLayout) view.findViewById(R.id.tabMenuApkLayout);
        tabMenuFileLayout = (RelativeLayout) view.findViewById(R.id.tabMenuFileLayout);
        fileRecyclerView = (RecyclerView) view.findViewById(R.id.fileRecyclerView);

        initTabLayout();

        // The adapter gets the same list objects, not copies, which is why later in-place edits
        // appear after notifyDataSetChanged.
        mFileAdapter = new FileListAdapter(fileDataList, selectedFileList);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFileAdapter.bindToRecyclerView(fileRecyclerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_manager_upload_apk_btn_upload:
                // Both upload buttons check connectivity first and show the no_net string when
                // offline.
                if (NetworkUtils.isConnected()) {
                    // The app tab's selection comes from the expandable-list adapter, not from
                    // selectedFileList.
                    List<UploadApkInfo> chooseApkInfos = apksEListViewAdpter.getChooseApkInfos();
                    if (chooseApkInfos.isEmpty()) {
                        ToastUtils.showShort("请先选择上传的应用");
                    } else {
                        ((UploadApkActivity) mActivity).uploadFile(chooseApkInfos);
                    }
                } else {
                    ToastUtils.showLong(getResources().getString(R.string.no_net));
                }
                break;
            case R.id.uploadFile:
                if (NetworkUtils.isConnected()) {
                    if (selectedFileList.isEmpty()) {
                        ToastUtils.showShort("请先选择上传的文件");
                    } else {
                        // Hashing runs off the click thread, over a copy of the selection; the
                        // upload starts back on it.
                        final List<String> files = new ArrayList<>(selectedFileList);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Every file gets the same fixed package name and type 2;
                                // computing the MD5 reads each whole file, which is why this runs
                                // on its own thread.
                                List<UploadApkInfo> list = new ArrayList();

                                for (String selectedFile : files) {
                                    UploadApkInfo uploadApkInfo = new UploadApkInfo();
                                    uploadApkInfo.setName(FileUtils.getFileName(selectedFile));//文件名字
                                    uploadApkInfo.setFileName(uploadApkInfo.getName());
                                    uploadApkInfo.setPath(selectedFile);//文件路径
                                    uploadApkInfo.setSize(FileUtils.getFileLength(selectedFile));//文件大小
                                    uploadApkInfo.setSsize(FileUtils.getSize(selectedFile));
                                    uploadApkInfo.setMd5(EncryptUtils.encryptMD5File2String(selectedFile));
                                    uploadApkInfo.setIconUrl("");
                                    uploadApkInfo.setIcon(null);
                                    uploadApkInfo.setCheck(true);
                                    uploadApkInfo.setPackageName("com.cyjh.file");
                                    uploadApkInfo.setType(2);
                                    list.add(uploadApkInfo);
                                }
                                // Hands the list back on the UI thread; selectedFileList is not
                                // cleared here, so the same files stay selected afterwards.
                                mActivity.runOnUiThread(() -> ((UploadApkActivity) mActivity).uploadFile(list));
                            }
                        }).start();
                    }
                } else {
                    ToastUtils.showLong(getResources().getString(R.string.no_net));
                }
                break;
            case R.id.icon_manage_list_search_clear:
                // Emptying the text fires afterTextChanged, which hides the clear icon and re-runs
                // the search with "".
                etSearch.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * The LinkedHashMap keeps insertion order, so "已安装" is group 0 and "未安装" group 1, matching the
     * indexes used by addInstalledApkInfos and addUnInstalledApkInfos. Both groups start empty and
     * expanded.
     */
    private void InitViewApkInfos() {
        List<String> groups = new ArrayList<>();
        groups.add("已安装");
        groups.add("未安装");
        LinkedHashMap<String, List<UploadApkInfo>> apkInfosMap = new LinkedHashMap<>();
        apkInfosMap.put(groups.get(0), new ArrayList<UploadApkInfo>());
        apkInfosMap.put(groups.get(1), new ArrayList<UploadApkInfo>());

        apksEListViewAdpter = new ApksEListViewAdpter(groups, apkInfosMap, getContext(), new ApksEListViewAdpter.Callback() {
            @Override
            public void upCheckFilesSize(String size) {
                // A null size resets the button to plain "上传".
                if (size != null) {
                    tvCheckFilesSize.setText("上传" + size);
                } else {
                    tvCheckFilesSize.setText("上传");
                }
            }

            @Override
            public boolean bCheckable(int position) {
                // Whether an app row can be checked is decided by the activity's permission check
                // for that position.
                return ((UploadApkActivity) mActivity).isCheckableUserPermission(position);
            }
        });
        elvApks.setAdapter(apksEListViewAdpter);
        elvApks.expandGroup(0);
        elvApks.expandGroup(1);
    }

    public void refreshView() {
        apksEListViewAdpter.notifyDataSetChanged();
        mFileAdapter.notifyDataSetChanged();
    }


    /**
     * 头部tab的按钮点击监听
     */
    private void initTabLayout() {
        optionApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabSelected(0);
            }
        });
        optionFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabSelected(1);
            }
        });
    }

    private void initTabPosition() {
        // A missing extra defaults to 0, the app tab.
        int tabLocation = ((UploadApkActivity) mActivity).getIntent().getIntExtra("tabLocation", 0);
        setHeaderTab(tabLocation);
        onTabSelected(tabLocation);
    }

    private void setHeaderTab(int tag) {
    }

    /**
     * A value other than 0 or 1 still sets optionIndex and calls onRefresh but leaves the tab
     * layouts and checks as they were; for example 2 loads the root listing without showing the
     * file tab.
     */
    private void onTabSelected(int tag) {
        optionIndex = tag;
        if (tag == 0) {
            tabMenuApkLayout.setVisibility(View.VISIBLE);
            tabMenuFileLayout.setVisibility(View.GONE);

            optionApp.setChecked(true);
            optionFile.setChecked(false);

        } else if (tag == 1) {
            tabMenuApkLayout.setVisibility(View.GONE);
            tabMenuFileLayout.setVisibility(View.VISIBLE);

            optionApp.setChecked(false);
            optionFile.setChecked(true);
        }
        // Selecting the file tab always reloads the storage root, so switching tabs resets
        // browsing while keeping the file selection.
        onRefresh();
    }

    private void onRefresh() {
        // 仅文件页签需要从根目录加载文件列表
        boolean isFileTab = optionIndex != 0 && optionIndex != -1;
        if (isFileTab) {
            mRootDir = Environment.getExternalStorageDirectory().getPath();
            initFileListData(mRootDir);
        }

    }

    /**
     * Returns null when the path is not a directory; File.listFiles can also return null on an I/O
     * error, and initFileListData checks for that.
     */
    public static File[] getFilesFromDir(String dirPath, FileFilter fileFilter) {
        File file = new File(dirPath);
        if (file.isDirectory()) {
            return fileFilter != null ? file.listFiles(fileFilter) : file.listFiles();
        }
        return null;
    }

    private void initFileListData(String path) {
        mTempCurrentPath = path;
        pathView.setText(path);
        File[] files = getFilesFromDir(path, new FileFilter() {
            @Override
            public boolean accept(File file) {
                String fileName = file.getName();
                // Skips names ending in ".apk" and names starting with "."; the check is
                // case-sensitive, so "A.APK" is still listed.
                return !fileName.endsWith(".apk") && !fileName.startsWith(".");
            }
        });

        // If the directory can't be listed, the page shows only the back entry, or nothing at the
        // root.
        fileDataList.clear();
        if (files != null) {
            for (File file : files) {
                fileDataList.add(file.getPath());
            }
        }

        // 目录排在文件前面
        Collections.sort(fileDataList, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                // The comparator ranks only directory (2) against file (1), for example -1 when
                // the first is a directory and the second a file. Collections.sort is stable, so
                // each group keeps the order listFiles returned, and isDir checks the filesystem
                // on every comparison.
                boolean dir1 = FileUtils.isDir(first);
                boolean dir2 = FileUtils.isDir(second);
                int flag1 = dir1 ? 2 : 1;
                int flag2 = dir2 ? 2 : 1;
                if (flag1 > flag2) {
                    return -1;
                } else {
                    return flag1 < flag2 ? 1 : 0;
                }
            }
        });
        // Inserted after sorting so it always sits at index 0; it is left out only when the path
        // equals the external storage path exactly.
        if (!TextUtils.equals(path, Environment.getExternalStorageDirectory().getPath())) {
            fileDataList.add(0, "返回上一级目录");
        }
        mFileAdapter.notifyDataSetChanged();
    }

    public void addInstalledApkInfos(UploadApkInfo uploadApkInfo) {
        apksEListViewAdpter.addItem(0, uploadApkInfo);
    }

    public void addUnInstalledApkInfos(UploadApkInfo uploadApkInfo) {
        apksEListViewAdpter.addItem(1, uploadApkInfo);
    }

    /**
     * Returning true consumes the group click, so the two groups expanded in InitViewApkInfos
     * cannot be collapsed.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
