/*
 * Shows file uploads driven by an upload presenter and lets the user retry, cancel, delete or
 * install the uploaded files. The presenter is created in initData and reports back through the
 * view and upload-listener methods, which post their work with runOnUiThread; states move each
 * item between the uploading list and the finished list. One shared no-data view serves both lists
 * and is refreshed only for the list on screen. A local-files fragment sits in upload_container
 * and receives app lists forwarded from EventBus events, while uploadFile is the public entry that
 * starts a batch. initData needs the adapters built in initView, and initListener needs the
 * presenter from initData.
 */
package com.gallelia.ddy.ui.manage.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.OnUploadListener;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.cyjh.ddysdk.ddyobs.utils.ObsUtils;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.tools.utils.PermissionTool;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.gallelia.ddy.ui.dialog.view.DeleteAppDialog;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.dialog.view.SpaceExpiredDialog;
import com.gallelia.ddy.ui.manage.adapter.UploadApksRecyclerViewAdpter;
import com.gallelia.ddy.ui.manage.adapter.UploadingApksRecyclerViewAdpter;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallLogResponeInfo;
import com.gallelia.ddy.ui.manage.contract.UploadApkContract;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.manage.fragment.UploadLocalFragment;
import com.gallelia.ddy.ui.manage.presenter.UploadPresenter;
import com.gallelia.ddy.ui.manage.view.MyExpandableListView;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.inf.IFunctionRedCallback;
import com.gallelia.ddy.ui.ysj.inf.IorderdeatilCallback;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用上传的界面
 *
 */
public class UploadApkActivity extends BaseActivity implements View.OnClickListener, UploadApkContract.UploadApkView, OnUploadListener, ExpandableListView.OnGroupClickListener, INetWorkCallBack, MyExpandableListView.onVisibilityChangedListener {
    private ImageView ivUploadingBack;
    private TextView tvUploadingToDevice, tvManager;
    private CheckedTextView tvUploadOver, tvUploading;
    private RecyclerView rvUploading, rvUploadOver;

    private UploadApksRecyclerViewAdpter rvUploadOverAdpter;
    private UploadingApksRecyclerViewAdpter rvUploadingAdpter;

    private TextView tvCurFilesSize;

    private UploadApkContract.UploadApkPresenter persenter;
    /**
     * Two panels that replace each other: rl_main is hidden with INVISIBLE while rl_manager is
     * shown, and onKeyUp reads an INVISIBLE rl_main as the manager panel being open.
     */
    private LinearLayout rl_main;
    private RelativeLayout rl_manager;
    private int mFrom;
    //进行上传文件管理的类
    private UploadLocalFragment uploadLocalFragment;

    /**
     * Fragments cached by tab position; getFragment fills this lazily so each position is created
     * at most once.
     */
    private SparseArray<BasicFragment> sIndexFragments;
    private String UPLOAD_LOCAL_FRAGMENT_TAG = "UPLOAD_LOCAL_FRAGMENT_TAG";
    private String YUN_LOCAL_FRAGMENT_TAG = "YUN_LOCAL_FRAGMENT_TAG";
    /**
     * Tags indexed by tab position, used when onTabSelected first adds a fragment.
     */
    private String[] fragmentTags = new String[]{UPLOAD_LOCAL_FRAGMENT_TAG, YUN_LOCAL_FRAGMENT_TAG};

    private FragmentManager fragmentManager;
    private FrameLayout layoutContainer;
    /**
     * Order passed in by toUploadApkActivity; null when opened without one, which decides the
     * header buttons and whether leaving opens the live screen.
     */
    private OrderInfoRespone mwySdkBean;
    /**
     * One-shot flag set by uploadFile; the next Uploading update clears it and switches to the
     * manager panel's uploading tab.
     */
    private boolean bNeedJumpToUpdating = false;

    public final static String TAB_MENU_INDEX = "tabLocation";
    public final static String FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_apk);
        // Registered here and unregistered in onDestroy; the @Subscribe handlers below receive
        // events only in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Takes this screen off the presenter's views. This runs after the EventBus unregister,
        // so no event reaches this screen during teardown.
        persenter.unInitData();
    }

    /**
     * Starts this screen only after the storage write permission is granted; on denial nothing
     * happens. The order is stored under its class name, the same key initView reads, and
     * SINGLE_TOP reuses an instance already on top instead of stacking a second one.
     */
    public static void toUploadApkActivity(final Context context, final OrderInfoRespone mwySdkBean, final int tabIndex, final int from) {
        PermissionTool.requestSDWritePermission(context, new PermissionTool.PermissionResult() {
            @Override
            public void onOk() {
                Intent i = new Intent(context, UploadApkActivity.class);
                if (mwySdkBean != null) {
                    i.putExtra(OrderInfoRespone.class.getName(), (Parcelable) mwySdkBean);
                }
                i.putExtra(TAB_MENU_INDEX, tabIndex);
                i.putExtra(FROM, from);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }

            @Override
            public void onNo() {

            }
        });
    }

    /**
     * Binds the views and builds both list adapters; each adapter callback checks for a network
     * connection first and shows the no-net toast instead of calling the presenter.
     */
    @Override
    public void initView() {
        sIndexFragments = new SparseArray<>();
        fragmentManager = getFragmentManager();

        rl_main = (LinearLayout) findViewById(R.id.activity_manager_upload_apk_main);
        rl_manager = (RelativeLayout) findViewById(R.id.activity_manager_upload_apk_manager);
        tvManager = (TextView) findViewById(R.id.activity_manager_upload_apk_go_to_manager);

        rvUploading = (RecyclerView) findViewById(R.id.activity_manager_upload_apk_list_view_ing);
        rvUploading.setLayoutManager(new LinearLayoutManager(this));
        rvUploadingAdpter = new UploadingApksRecyclerViewAdpter(this, new UploadingApksRecyclerViewAdpter.Callback() {
            @Override
            public void cancle(UploadApkInfo data) {
                if (NetworkUtils.isConnected()) {
                    persenter.cancelFile(data);
                } else {
                    showToast(R.string.no_net);
                }
            }
        });
        rvUploading.setAdapter(rvUploadingAdpter);

        rvUploadOver = (RecyclerView) findViewById(R.id.activity_manager_upload_apk_list_view_over);
        rvUploadOver.setLayoutManager(new LinearLayoutManager(this));
        rvUploadOverAdpter = new UploadApksRecyclerViewAdpter(this, new UploadApksRecyclerViewAdpter.Callback() {
            @Override
            public void refresh(UploadApkInfo data) {
                if (NetworkUtils.isConnected()) {
                    if (data.getState() == UploadApkInfo.EState.UploadFaile) {
                        List<UploadApkInfo> list = new ArrayList<>();
                        list.add(data);
                        // The single item is wrapped in a list so the same quota check used for a
                        // batch applies; if it would exceed the user's limit the retry is not
                        // started.
                        if (!persenter.isWillBeyondUserPermission(list)) {
                            // Removed from the finished list before the retry so it is not listed
                            // there while it uploads again.
                            rvUploadOverAdpter.removeItem(data);
                            persenter.refreshFile(data);
                        }
                    }
                } else {
                    showToast(R.string.no_net);
                }
            }

            @Override
            public void delete(final UploadApkInfo data) {
                if (NetworkUtils.isConnected()) {
                    // Successful uploads are deleted only after the user confirms in the dialog,
                    // which is told whether the object key names an APK; items in other states are
                    // removed from the list and deleted at once.
                    if (data.getState() == UploadApkInfo.EState.UploadSuccess) {
                        DeleteAppDialog.showDialog(UploadApkActivity.this, ObsUtils.isApkType(data.getObjectKey()), new IDeleteCallBack() {
                            @Override
                            public void callback() {
                                persenter.deleteFile(data);
                            }
                        });
                    } else {
                        rvUploadOverAdpter.removeItem(data);
                        persenter.deleteFile(data);
                    }
                } else {
                    showToast(R.string.no_net);
                }
            }

            @Override
            public void cancle(UploadApkInfo data) {
                if (NetworkUtils.isConnected()) {
                    // Only failed items can be cancelled from the finished list; other states are
                    // ignored.
                    if (data.getState() == UploadApkInfo.EState.UploadFaile) {
                        persenter.cancelFile(data);
                    }
                } else {
                    showToast(R.string.no_net);
                }
            }

            @Override
            public void install(final UploadApkInfo data) {
                // Installs by object key onto the device of the order passed in; the presenter's
                // permission check can block it, and the outcome is shown as a toast.
                if (!persenter.isBeyondInstallPermission(data)) {
                    DdyDeviceCommandHelper.getInstance().installApp(mwySdkBean, data.getObjectKey(), new DdyDeviceCommandContract.Callback<String>() {
                        @Override
                        public void success(String packageName) {
                            showToast(data.getName() + "安装成功");
                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants code, String msg) {
                            showToast(msg);
                        }
                    });
                }
            }
        });
        rvUploadOver.setAdapter(rvUploadOverAdpter);

        tvUploading = (CheckedTextView) findViewById(R.id.man_message_tab_item_ing);
        tvUploading.setChecked(true);

        ivUploadingBack = (ImageView) findViewById(R.id.activity_manager_upload_apk_back);
        tvUploadingToDevice = (TextView) findViewById(R.id.activity_manager_upload_apk_to_device);
        tvUploadOver = (CheckedTextView) findViewById(R.id.man_message_tab_item_over);
        tvCurFilesSize = (TextView) findViewById(R.id.activity_manager_upload_apk_man_tx_footer);
        // Read with the class-name key used by toUploadApkActivity.
        mwySdkBean = getIntent().getParcelableExtra(OrderInfoRespone.class.getName());

        // Without an order there is no device to return to, so the plain back button shows; with
        // one, the to-device button shows instead.
        if (mwySdkBean == null) {
            ivUploadingBack.setVisibility(View.VISIBLE);
            tvUploadingToDevice.setVisibility(View.GONE);
        } else {
            ivUploadingBack.setVisibility(View.GONE);
            tvUploadingToDevice.setVisibility(View.VISIBLE);
        }
        layoutContainer = (FrameLayout) findViewById(R.id.upload_container);
        initTabLayout();
    }

    private void initTabLayout() {
        initTabPosition();
    }

    /**
     * 初始化选中位置
     */
    private void initTabPosition() {
        // Selecting tab 0 creates UploadLocalFragment and adds it to upload_container.
        setHeaderTab(0);
        onTabSelected(0);
    }

    private void setHeaderTab(int index) {

    }

    @Override
    public void initData() {
        // Created here, so initListener and the adapter callbacks, which all use persenter, depend
        // on initData running first.
        persenter = UploadPresenter.getInstance(this, this);
        persenter.refreshUserInfo();
        mFrom = getIntent().getIntExtra(FROM, 0);
        // Uploads already held in the presenter's map are put back into the uploading list, and
        // the no-data view is hidden when there is at least one.
        if (persenter.getUpMap().size() > 0) {
            for (String key : persenter.getUpMap().keySet()) {
                UploadApkInfo d = persenter.getUpMap().get(key);
                rvUploadingAdpter.addItem(d);
            }
            findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.activity_manager_upload_apk_back).setOnClickListener(this);
        findViewById(R.id.activity_manager_upload_apk_to_device).setOnClickListener(this);
        findViewById(R.id.activity_manager_upload_apk_go_to_manager).setOnClickListener(this);
        findViewById(R.id.activity_manager_upload_apk_back_main).setOnClickListener(this);
        findViewById(R.id.activity_manager_upload_apk_back_device).setOnClickListener(this);
        findViewById(R.id.man_message_tab_item_ing).setOnClickListener(this);
        findViewById(R.id.man_message_tab_item_over).setOnClickListener(this);
        // Registers this screen for the presenter's progress callbacks, handled by progress()
        // below.
        persenter.setOnUploadListener(this);
    }


    /**
     * Back first closes the manager panel if it is open; otherwise it leaves through
     * gotoDeviceShow. Back is consumed in both cases, so the default back handling never runs
     * here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_main.getVisibility() == View.INVISIBLE) {
                rl_manager.setVisibility(View.INVISIBLE);
                rl_main.setVisibility(View.VISIBLE);
                return true;
            }
            gotoDeviceShow();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returning true marks the group click as handled, so groups do not expand or collapse on
     * click.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, final int i, long l) {
        return true;
    }

    /**
     * back only closes this screen, while back_device opens the main activity at index 0 and then
     * closes this one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_manager_upload_apk_back) {
            finish();
        } else if (id == R.id.activity_manager_upload_apk_go_to_manager) {
            rl_main.setVisibility(View.INVISIBLE);
            rl_manager.setVisibility(View.VISIBLE);
        } else if (id == R.id.activity_manager_upload_apk_back_main) {
            rl_manager.setVisibility(View.INVISIBLE);
            rl_main.setVisibility(View.VISIBLE);
        } else if (id == R.id.activity_manager_upload_apk_to_device) {
            gotoDeviceShow();
        } else if (id == R.id.man_message_tab_item_ing) {
            showUploading();
        } else if (id == R.id.man_message_tab_item_over) {
            showUploaded();
        } else if (id == R.id.activity_manager_upload_apk_back_device) {
            IntentUtils.toMainActivity(this, 0);
            finish();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void showToast(int id) {
        ToastUtils.showLong(id);
    }

    /**
     * Replaces the finished list wholesale. The no-data view is updated only when this list is the
     * visible one, since the uploading list shares it.
     */
    @Override
    public void updateUploadSuccess(final List<UploadApkInfo> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvUploadOverAdpter.setData(data);
                if (rvUploadOver.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(rvUploadOverAdpter.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Routes an item by its state: Uploading adds it, while success, failure and cancel each
     * remove it from the uploading list.
     */
    @Override
    public void updateUploadIng(final UploadApkInfo data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.iTag("upload", data.getName() + data.getState());
                if (data.getState() == UploadApkInfo.EState.Uploading) {
                    rvUploadingAdpter.addItem(data);
                    // First Uploading update after uploadFile: clearing the flag before clicking
                    // makes this happen once per batch; clicking tvManager opens the manager panel
                    // and tvUploading selects the uploading tab.
                    if (bNeedJumpToUpdating) {
                        bNeedJumpToUpdating = false;
                        tvManager.performClick();
                        tvUploading.performClick();
                    }
                } else if (data.getState() == UploadApkInfo.EState.UploadSuccess) {
                    rvUploadingAdpter.removeItem(data);
                    // When the visible uploading list has just emptied, switch to the finished tab
                    // so the result is shown.
                    if (rvUploading.getVisibility() == View.VISIBLE) {
                        if (rvUploadingAdpter.getItemCount() == 0) {
                            showUploaded();
                        }
                    }
                } else if (data.getState() == UploadApkInfo.EState.UploadFaile) {
                    rvUploadingAdpter.removeItem(data);

                    // The failure is added to the finished list only if the presenter's fail list
                    // holds no item with the same path, so one path is not listed twice.
                    boolean isExist = false;
                    ArrayList<UploadApkInfo> list = persenter.getFailList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getPath().equals(data.getPath())) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        rvUploadOverAdpter.addItem(data);
                    }
                    if (rvUploading.getVisibility() == View.VISIBLE) {
                        if (rvUploadingAdpter.getItemCount() == 0) {
                            showUploaded();
                        }
                    }
                } else if (data.getState() == UploadApkInfo.EState.UploadCancle) {
                    rvUploadingAdpter.removeItem(data);
                }
                // Refreshes the shared no-data view only while the uploading list is on screen.
                if (rvUploading.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(rvUploadingAdpter.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Values are rounded half up by adding 0.5 and truncating: cur 12.6 gives 13 and 12.4 gives
     * 12, so the text reads for example 13MB/500MB.
     */
    @Override
    public void updateUserFilesSize(final float total, final float cur) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int curMb = Float.valueOf(cur + 0.5f).intValue();
                int totalMb = Float.valueOf(total + 0.5f).intValue();
                tvCurFilesSize.setText(String.format("%dMB/%dMB", curMb, totalMb));
            }
        });

    }

    /**
     * Turns bytes into a whole percentage for the row with this md5: 512 of 2048 bytes gives 51200
     * / 2048 = 25. A fileSize of 0 is skipped, since the long division would throw
     * ArithmeticException.
     */
    @Override
    public void progress(final String md5, final long uploaded, final long fileSize, final long bytePerSecond) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fileSize != 0) {
                    rvUploadingAdpter.updateProgress(md5, (int) (uploaded * 100 / fileSize), bytePerSecond);
                }
            }
        });
    }

    /**
     * Status -2 blocks the dialog with a maintenance toast. Otherwise each dialog action is posted
     * as a MyEvent on EventBus carrying the order's id, for whichever subscriber handles it.
     */
    @Override
    public void showOrderDetail(final OrderInfoRespone orderInfo) {
        if (orderInfo.OrderStatus == -2) {
            ToastUtils.showLong("正在维护中,无法操作");
            return;
        }
        OrderDetailDialog.showDialog(this, orderInfo, Constants.POSITON, new IorderdeatilCallback() {
            @Override
            public void AlterListinfo(long position, String expire) {
                EventBus.getDefault().post(new MyEvent.ALterDis(position, expire));
            }

            @Override
            public void Reset() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESET, orderInfo.OrderId));
            }

            @Override
            public void Restart() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESTART, orderInfo.OrderId));
            }

            @Override
            public void over() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_OVER, orderInfo.OrderId));
            }

            @Override
            public Map<String, IFunctionRedCallback.Data> getFunctionRed() {
                return null;
            }

            @Override
            public void setFunctionRedRead(String funid, long functionRedVersion) {

            }
        });
    }

    /**
     * Opens SpaceExpiredDialog with this screen as its INetWorkCallBack, whose callback() below
     * does nothing.
     */
    @Override
    public void toBuyAsk() {
        SpaceExpiredDialog.showDialog(this, this);
    }

    @Override
    public void callback() {
    }

    /**
     * Delivered on the main thread; lists arriving before tab 0 has created uploadLocalFragment
     * are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.AddInstallApkInfo data) {
        if (uploadLocalFragment != null) {
            uploadLocalFragment.addInstalledApkInfos(data.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.AddUnInstallApkInfo data) {
        if (uploadLocalFragment != null) {
            uploadLocalFragment.addUnInstalledApkInfos(data.getData());
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibility) {

    }

    @Override
    public void setHistoryData(List<BatchInstallLogResponeInfo> data) {

    }

    /**
     * The two list tabs are exclusive: one list is shown and its tab checked while the other is
     * hidden and unchecked, then the shared no-data view follows the shown adapter.
     */
    private void showUploading() {
        rvUploading.setVisibility(View.VISIBLE);
        tvUploading.setChecked(true);

        rvUploadOver.setVisibility(View.GONE);
        tvUploadOver.setChecked(false);

        findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(rvUploadingAdpter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showUploaded() {
        rvUploadOver.setVisibility(View.VISIBLE);
        tvUploadOver.setChecked(true);

        rvUploading.setVisibility(View.GONE);
        tvUploading.setChecked(false);

        findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(rvUploadOverAdpter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides both lists and unchecks both tabs, leaving neither upload list on screen.
     */
    private void showInstallHistory() {
        rvUploadOver.setVisibility(View.GONE);
        tvUploadOver.setChecked(false);

        rvUploading.setVisibility(View.GONE);
        tvUploading.setChecked(false);
    }

    /**
     * finish() only schedules the close, so the live screen is still launched after it; without an
     * order this just closes.
     */
    private void gotoDeviceShow() {
        finish();
        if (mwySdkBean != null) {
            HuaWeiLiveActivity.startActivity(this, mwySdkBean);
        }
    }

    /**
     * Acts only while the manager panel is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.BatchInstallCommitSuccess data) {
        if (rl_manager.getVisibility() == View.VISIBLE) {
            showInstallHistory();
        }
    }

    /**
     * The flag is set before the check so the first Uploading update switches views. The quota
     * check covers the whole batch: if it would be exceeded, no file in it is uploaded.
     */
    public void uploadFile(List<UploadApkInfo> data) {
        bNeedJumpToUpdating = true;
        if (!persenter.isWillBeyondUserPermission(data)) {
            for (int i = 0; i < data.size(); i++) {
                persenter.uploadFile(data.get(i));
            }
        }
    }

    /**
     * Delegates to the presenter, so it may be called only after initData.
     */
    public boolean isCheckableUserPermission(int size) {
        return persenter.isCheckableUserPermission(size);
    }

    /**
     * Returns null until initData has created the presenter.
     */
    public UploadUserResponeInfo getUploadUserInfo() {
        if (persenter != null) {
            return persenter.getUploadUserInfo();
        }
        return null;
    }

    /**
     * Only position 0 has a fragment type; it is created once, stored in sIndexFragments and kept
     * in uploadLocalFragment for the event handlers.
     */
    public BasicFragment getFragment(int curTabPosition) {
        BasicFragment fragment = sIndexFragments.get(curTabPosition);
        if (fragment == null) {
            if (curTabPosition == 0) {
                uploadLocalFragment = new UploadLocalFragment();
                fragment = uploadLocalFragment;
            }
            sIndexFragments.put(curTabPosition, fragment);
        }
        return fragment;
    }

    /**
     * Hides the fragment with commitNow, so the hide is applied before the method returns.
     */
    public void onTabUnselected(int oldTabPosition) {
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = fragmentManager.beginTransaction();
        BasicFragment fragment = getFragment(oldTabPosition);
        fragmentTransaction.hide(fragment).commitNowAllowingStateLoss();
    }

    /**
     * The first selection adds the fragment to upload_container under its tag; later selections
     * only show it again. Committing with state loss allowed keeps this from throwing after the
     * state is saved.
     */
    public void onTabSelected(int curTabPosition) {
        BasicFragment fragment = getFragment(curTabPosition);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.upload_container, fragment, fragmentTags[curTabPosition]);
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }
}
