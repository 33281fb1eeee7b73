/*
 * Shows a grid of device order records that the user can select, sort, switch between groups and
 * run batch commands on. onCreate builds the views, restores the saved sort and starts the
 * presenter; the presenter's initGroupInfo callback picks the current group and requests its
 * orders. Results reach updateOrderList either directly or through the GetOrderListSuccess event,
 * and that method sorts the list and rebuilds the adapter. Selection state lives in the
 * BatchOrderSelector singleton, which onDestroy clears. Interval refresh, item screenshots and
 * Glide loads pause while the screen is paused or scrolling, and resume when it is resumed or the
 * scroll goes idle.
 */
package com.gallelia.ddy.ui.batch.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.batch.adapter.BatchOrderAdapter;
import com.gallelia.ddy.ui.batch.adapter.GridDividerItemDecoration;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;
import com.gallelia.ddy.ui.batch.contract.BatchContract;
import com.gallelia.ddy.ui.batch.event.BatchApplicationEvent;
import com.gallelia.ddy.ui.batch.event.BatchExecutedSuccessEvent;
import com.gallelia.ddy.ui.batch.event.BatchInstallEvent;
import com.gallelia.ddy.ui.batch.network.NetChangeObserver;
import com.gallelia.ddy.ui.batch.network.NetStateReceiver;
import com.gallelia.ddy.ui.batch.network.NetUtils;
import com.gallelia.ddy.ui.batch.presenter.BatchPresenter;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.batch.widget.BatchGroupLayout;
import com.gallelia.ddy.ui.batch.widget.BatchGroupPopupWindow;
import com.gallelia.ddy.ui.batch.widget.BatchPanelLayout;
import com.gallelia.ddy.ui.batch.widget.BatchSortDialog;
import com.gallelia.ddy.ui.batch.widget.CommonBottomDialog;
import com.gallelia.ddy.ui.batch.widget.RefreshSetterDialog;
import com.gallelia.ddy.ui.batch.widget.ShowedBatchTipDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.evvario.permission.PermissionCallback;
import com.evvario.permission.PermissionsUtil;
import com.evvario.permission.bean.PermissionBean;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of BatchContract, and is its own long-click listener so that a long press
 * on a grid item can open that device's live view.
 */
public class BatchActivity extends LocalActivity implements BatchContract.IView, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Overlay handed to the panel through setMaskingView; tapping it closes the bottom panel.
     */
    private View viewMasking;
    private RecyclerView rvItem;
    private BatchOrderAdapter batchOrderAdapter;

    private BatchContract.IPresenter presenter;

    private BatchPanelLayout batchPanelLayout;

    private BatchGroupLayout batchGroupLayout;
    private BatchGroupPopupWindow batchGroupPopupWindow;

    /**
     * Seeded from OrderManager in initData and overwritten by every updateOrderList; the group
     * popup compares against it to avoid re-requesting the group already shown.
     */
    private long currentGroupId;
    /**
     * Set by the presenter through needPauseIntervalRefresh; while true, each matching order-list
     * event resumes interval refresh and dismisses the loading dialog.
     */
    private boolean needPause;

    /**
     * Latest order list for the current group, null until the first updateOrderList. sortOrders
     * sorts it in place and wraps it for the adapter, so index i here is adapter position i, which
     * onItemLongClick relies on.
     */
    private List<OrderInfoRespone> orderResponeInfos;

    /**
     * Restored from the batch_sort_type key in initData, defaulting to SORT_TYPE_NULL, and written
     * back whenever the sort dialog returns a choice.
     */
    private int sortType = OrdersUtils.SORT_TYPE_NULL;
    private boolean isUp;

    public static void start(Context context) {
        Intent starter = new Intent(context, BatchActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause in onPause so the presenter's periodic refresh does not run while
        // the screen is not in front.
        presenter.resumeIntervalRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pauseIntervalRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData: initData creates and starts the presenter, whose
        // callbacks such as initGroupInfo write to views and the adapter that initView creates.
        setContentView(R.layout.activity_batch);
        initView();
        initData();
        // Registration is needed for the @Subscribe handlers below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // 网络连接状态变化监听
        NetStateReceiver.registerObserver(netChangeObserver);
        NetStateReceiver.registerNetworkStateReceiver(this);
        // The flag defaults to false when absent, so the tip dialog appears on each launch until
        // true has been stored under that key.
        if (!SPUtils.getInstance().getBoolean("SHOWED_BATCH_TIP", false)) {
            new ShowedBatchTipDialog(this).show();
        }
    }

    @Override
    protected void onDestroy() {
        // 取消网络连接监听
        NetStateReceiver.removeRegisterObserver(netChangeObserver);
        NetStateReceiver.unRegisterNetworkStateReceiver(this);
        EventBus.getDefault().unregister(this);
        // The selector is a singleton that outlives this activity, so it is cleared here to keep a
        // later launch from seeing stale groups and selections.
        BatchOrderSelector.getInstance().clear();
        presenter.destory();
        // Removed before the presenter and adapter are torn down so a late scroll callback cannot
        // call into them.
        rvItem.removeOnScrollListener(onScrollListener);
        batchOrderAdapter.destroy();
        super.onDestroy();
    }

    private void initData() {
        // The presenter is created here, inside onCreate, so it is non-null by the time onResume
        // and the scroll listener use it.
        setPresenter(new BatchPresenter(this));
        currentGroupId = OrderManager.getInstance().GroupId;
        // Dismissed by updateOrderList once orders arrive, or by the network observer if the
        // connection drops.
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        sortType = SPUtils.getInstance().getInt("batch_sort_type", OrdersUtils.SORT_TYPE_NULL);
        // Defaults to ascending (true) when no direction has been saved.
        isUp = SPUtils.getInstance().getBoolean("batch_sort_up", true);
        presenter.start();
    }

    /**
     * Kept as a field so the column-count listener can change the span on the same manager the
     * RecyclerView uses.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * Lock used by the GetOrderListSuccess handler around its resume-and-update steps.
     */
    private final Object object = new Object();

    private void initView() {

        batchGroupPopupWindow = new BatchGroupPopupWindow(this);

        rvItem = findViewById(R.id.recycler_item);
        batchPanelLayout = findViewById(R.id.batch_panel_layout);
        batchGroupLayout = findViewById(R.id.batch_group_layout);
        viewMasking = findViewById(R.id.view_masking);
        // The grid starts with three columns; the adapter is told the span count so it can size
        // items to match.
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvItem.setLayoutManager(gridLayoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvItem.getItemAnimator();
        // Turning off change animations stops items from cross-fading each time they are re-bound.
        itemAnimator.setSupportsChangeAnimations(false);
        // Adds a 2dp gap between grid cells, converted to pixels for the current screen density.
        GridDividerItemDecoration itemDecoration = new GridDividerItemDecoration(ConvertUtils.dp2px(2));
        rvItem.addItemDecoration(itemDecoration);
        batchOrderAdapter = new BatchOrderAdapter(onItemCheckedChangeListener);
        batchOrderAdapter.setSpanCount(gridLayoutManager.getSpanCount());
        batchOrderAdapter.setOnItemLongClickListener(this);
        rvItem.setAdapter(batchOrderAdapter);
        rvItem.addOnScrollListener(onScrollListener);

        viewMasking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchPanelLayout.closeBottom();
            }
        });

        batchPanelLayout.setOnPickClickListener(new BatchPanelLayout.OnPickClickedListener() {
            @Override
            public void onPickAllClicked() {
                // Selects every item, resumes screenshots over the full range, then recounts the
                // selection from the adapter data so the counter and panel match.
                batchOrderAdapter.pickAll();
                notifyRefresh();
                List<OrderInfoRespone> list = getSelectedList(false);
                updateSelectedText(list.size());
                batchPanelLayout.setSelectedList(list);
            }

            @Override
            public void onReversePickClicked() {
                // Same sequence as pick-all, with every item's checked state toggled instead.
                batchOrderAdapter.reversePick();
                notifyRefresh();
                List<OrderInfoRespone> list = getSelectedList(false);
                updateSelectedText(list.size());
                batchPanelLayout.setSelectedList(list);
            }

        });

        batchPanelLayout.setOnCountSelectedListener(new BatchPanelLayout.OnCountSelectedListener() {
            @Override
            public void onCountSelected(int spanCount) {
                // Only 1 to 4 change the grid; any other value leaves the span unchanged. The
                // adapter is updated either way, and the data is rewrapped so items are laid out
                // again at the new width. For example, choosing 4 gives four columns.
                switch (spanCount) {
                    case 1:
                        gridLayoutManager.setSpanCount(1);
                        break;
                    case 2:
                        gridLayoutManager.setSpanCount(2);
                        break;
                    case 3:
                        gridLayoutManager.setSpanCount(3);
                        break;
                    case 4:
                        gridLayoutManager.setSpanCount(4);
                        break;
                }
                batchOrderAdapter.setSpanCount(gridLayoutManager.getSpanCount());
                // Rewrapping is skipped before any list has loaded, because there is nothing to
                // show yet.
                if (!CollectionUtils.isEmpty(orderResponeInfos)) {
                    batchOrderAdapter.setNewData(OrderInfoWrapper.warpList(orderResponeInfos));
                }
            }
        });

        batchPanelLayout.setOnCommonClickListener(new BatchPanelLayout.OnFunctionClickedListener() {
            @Override
            public void onFunctionClickedListener(int res) {
                // Codes 3, 10 and 11 are handled before the selection check, so they work with
                // nothing selected.
                if (res == 3) {
                    // 批量刷新
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(getString(R.string.no_net));
                        return;
                    }
                    batchRefresh();
                } else if (res == 10) {
                    // The dialog returns a total that is passed to the presenter as the new
                    // refresh interval; the dialog is closed only if it is still showing.
                    RefreshSetterDialog refreshSetterDialog = new RefreshSetterDialog(BatchActivity.this);
                    refreshSetterDialog.setUpdateClickedCallback(new RefreshSetterDialog.UpdateClickedCallback() {
                        @Override
                        public void onUpdateCallback(Dialog dialog, int total) {
                            presenter.updateIntervalFrequency(total);
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    refreshSetterDialog.show();
                } else {
                    if (res == 11) {
                        // Saves the chosen sort type and direction so the next launch reuses them,
                        // then re-sorts the current list. The early return skips the selection
                        // check, which sorting does not need.
                        BatchSortDialog.showDialog(BatchActivity.this, sortType,isUp,new BatchSortDialog.ResultCallBack() {
                            @Override
                            public void onSelected(int type, boolean isUp) {
                                BatchActivity.this.sortType = type;
                                BatchActivity.this.isUp = isUp;
                                SPUtils.getInstance().put("batch_sort_type", type);
                                SPUtils.getInstance().put("batch_sort_up", isUp);

                                sortOrders();
                            }
                        });
                        return;
                    }
                    // The tip flag passed to the selector is true for every code except 4. An
                    // empty or null selection shows a toast and runs no command.
                    List<OrderInfoRespone> list = getSelectedList(res != 4);
                    if (CollectionUtils.isEmpty(list)) {
                        ToastUtils.showShort(R.string.tip_first_select_device);
                        return;
                    }
                    // Most commands check the network before showing the loading dialog and
                    // calling the presenter. Code 4 skips that check. Reset and reboot check the
                    // network later, when the user confirms.
                    switch (res) {
                        case 2:
                            // 恢复出厂设置
                            batchReset(list);
                            break;
                        case 1:
                            // 重启
                            batchReboot(list);
                            break;
                        case 1001:
                            // HOME
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                            presenter.batchExecuteHome(list);
                            break;
                        case 1002:
                            // 菜单
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                            presenter.batchExecuteMenu(list);
                            break;
                        case 1000:
                            // 返回
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                            presenter.batchExecuteBack(list);
                            break;
                        case 4:
                            // 复制
                            CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                            presenter.copyInfo(list);
                            break;
                        case 9:
                            // 清后台
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                            presenter.batchClearBackground(list);
                            break;
                        case 5:
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            // Codes 5 to 8 only check the network and then hand the code to the
                            // panel's batchOperator; no presenter call is made here.
                            batchPanelLayout.batchOperator(5);
                            break;
                        case 6:
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            batchPanelLayout.batchOperator(6);
                            break;
                        case 7:
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            batchPanelLayout.batchOperator(7);
                            break;
                        case 8:
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showLong(getString(R.string.no_net));
                                return;
                            }
                            batchPanelLayout.batchOperator(8);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        batchGroupLayout.setOnItemClickListener(new BatchGroupLayout.OnItemClickListener() {
            @Override
            public void onHideClicked() {
                // The group layout's hide action closes the whole screen.
                BatchActivity.this.finish();
            }

            @Override
            public void onGroupClicked() {
                batchPanelLayout.closeBottom();
                // Measures the widest group name at 14sp to decide whether the popup fits to the
                // right of the group layout.
                Paint mPaint = new Paint();
                mPaint.setTextSize(ConvertUtils.sp2px(14));
                int maxWidth = 0;
                for (GroupInfo groupInfo : BatchOrderSelector.getInstance().getGroupInfos()) {
                    float dp = mPaint.measureText(groupInfo.GroupName);
                    if (maxWidth < dp) {
                        maxWidth = (int) dp;
                    }
                }
                // Example at 3x density: dp2px(8) is 24. With a right edge of 900 and a screen
                // width of 1080, tempX is 924. A 200px name gives 1124, which is more than 1056,
                // so tempX becomes 840 and the popup drops below the layout by its measured
                // height.
                int tempX = batchGroupLayout.getRight() + ConvertUtils.dp2px(8);
                int y;
                if (tempX + maxWidth > ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(8)) {
                    tempX = batchGroupLayout.getRight() - ConvertUtils.dp2px(20);
                    y = batchGroupLayout.getBottom() + batchGroupLayout.getMeasuredHeight();
                } else {
                    y = batchGroupLayout.getBottom();
                }
                batchGroupPopupWindow.showAtLocation(batchGroupLayout, Gravity.NO_GRAVITY, tempX, y);
            }
        });

        batchGroupPopupWindow.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismissed first so the popup closes even when the item is null or is the group
                // already shown.
                if (batchGroupPopupWindow.isShowing()) {
                    batchGroupPopupWindow.dismiss();
                }
                GroupInfo groupInfo = ((BatchGroupPopupWindow.BatchGroupAdapter) adapter).getItem(position);
                if (groupInfo == null) {
                    return;
                }
                // Picking the current group does nothing. Any other group starts a request, and
                // updateOrderList changes currentGroupId once the orders come back.
                if (currentGroupId != groupInfo.GroupID) {
                    // 切换机器组
                    CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                    presenter.requestOrderInfo(groupInfo, true);
                }
            }
        });
        batchPanelLayout.setMaskingView(viewMasking);

    }


    /**
     * Fired by the adapter when an item's checkbox changes; it recomputes the selection so the
     * panel list and the counter stay in step.
     */
    private final BatchOrderAdapter.OnItemCheckedChangeListener onItemCheckedChangeListener = new BatchOrderAdapter.OnItemCheckedChangeListener() {
        @Override
        public void onItemCheckedChange() {
            List<OrderInfoRespone> list = getSelectedList(false);
            batchPanelLayout.setSelectedList(list);
            updateSelectedText(list.size());
        }
    };

    private void batchRefresh() {
        CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
        presenter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetOrderListSuccess event) {
        // Order-list events are shared with other screens, so only those tagged with this class's
        // simple name are handled here.
        if (!TextUtils.equals(event.fromClassName, BatchActivity.class.getSimpleName())) {
            return;
        }
        synchronized (object) {
            // When the presenter has asked for a pause, this result resumes interval refresh and
            // clears the loading dialog.
            if (needPause) {
                presenter.resumeIntervalRefresh();
                CommSmallLoadingDialog.dismissDialog();
                Log.i("requestOrderInfo", "resumeIntervalRefresh!");
            }
            // Copied into a new ArrayList because updateOrderList takes an ArrayList. A null or
            // empty event list becomes an empty list, which empties the grid.
            ArrayList<OrderInfoRespone> orderInfoResponeList = new ArrayList<>();
            List<OrderInfoRespone> orderInfoResponeListTemp = event.orderResponeInfos;
            if (null != orderInfoResponeListTemp && !orderInfoResponeListTemp.isEmpty()) {
                orderInfoResponeList.addAll(orderInfoResponeListTemp);
            }
            // Uses the group stored in the selector rather than anything carried by the event.
            updateOrderList(BatchOrderSelector.getInstance().getGroupInfo(), orderInfoResponeList);
        }
    }

    private void batchReset(final List<OrderInfoRespone> orderInfoResponeList) {
        // The network is checked only when the user confirms. If offline, a toast shows and the
        // dialog stays open; cancelling just closes it.
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(this, new CommonBottomDialog.OnClickListener() {
            @Override
            public void onClickPositive(CommonBottomDialog dialog, View v) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                presenter.batchReset(orderInfoResponeList);
                dialog.dismiss();
            }

            @Override
            public void onClickNegative(CommonBottomDialog dialog, View v) {
                dialog.dismiss();
            }
        });
        commonBottomDialog.setTitle(getString(R.string.batch_manage_btn_pop_title));
        // Builds a three-part message with the device count in blue. For example, five selected
        // devices put "5台设备" in the middle.
        commonBottomDialog.setMessage(new SpanUtils().append("是否对选中的")
                .append(String.format("%d台设备", orderInfoResponeList.size()))
                .setForegroundColor(Color.parseColor("#206eff"))
                .append("执行批量恢复出厂设置").create());
        commonBottomDialog.show();
    }

    private void batchReboot(final List<OrderInfoRespone> orderInfoResponeList) {
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(this, new CommonBottomDialog.OnClickListener() {
            @Override
            public void onClickPositive(CommonBottomDialog dialog, View v) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                presenter.batchReboot(orderInfoResponeList);
                dialog.dismiss();
            }

            @Override
            public void onClickNegative(CommonBottomDialog dialog, View v) {
                dialog.dismiss();
            }
        });
        commonBottomDialog.setTitle(getString(R.string.batch_manage_btn_pop_title));
        // Same confirmation layout as reset, with the reboot wording.
        commonBottomDialog.setMessage(new SpanUtils().append("是否对选中的")
                .append(String.format("%d台设备", orderInfoResponeList.size()))
                .setForegroundColor(Color.parseColor("#206eff"))
                .append("执行批量重启")
                .create());
        commonBottomDialog.show();
    }


    @Override
    public void setPresenter(BatchContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<OrderInfoRespone> getSelectedList(boolean tip) {
        // Reads the selection from the adapter's wrapped data, so its order follows the current
        // sort.
        return BatchOrderSelector.getInstance().getSelectedListFromWrap(batchOrderAdapter.getData(), tip);
    }

    @Override
    public void updateSelectedText(int count) {
        batchPanelLayout.setSelectedText(count);
    }

    @Override
    public void initGroupInfo(List<GroupInfo> groupInfoList) {
        // Adds a synthetic "all" group with the POP_GROUP_ORDER_ALL ID at index 0 of the list
        // passed in, which changes the caller's list.
        GroupInfo groupAll = new GroupInfo();
        groupAll.GroupID = Constants.POP_GROUP_ORDER_ALL;
        groupAll.GroupName = getString(R.string.index_head_all);
        groupInfoList.add(0, groupAll);
        // Falls back to the "all" entry when no group ID equals currentGroupId. The first match
        // wins, so a duplicate ID later in the list is never picked.
        GroupInfo groupInfo = groupAll;
        for (GroupInfo tempGroupInfo : groupInfoList) {
            if (tempGroupInfo.GroupID == currentGroupId) {
                groupInfo = tempGroupInfo;
                break;
            }
        }
        // The selector, the group label and the popup all get the same list and choice, so they
        // agree on the current group.
        BatchOrderSelector.getInstance().initGroupInfos(groupInfoList);
        BatchOrderSelector.getInstance().setGroupInfo(groupInfo);
        batchGroupLayout.setGroupName(groupInfo.GroupName);
        batchGroupPopupWindow.setBatchGroup(groupInfoList);
        CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
        // Chains straight into loading that group's orders, which ends in updateOrderList.
        presenter.requestOrderInfo(groupInfo, true);
    }

    @Override
    public void requestGroupInfoFailed() {
        ToastUtils.showShort(R.string.request_group_info_error);
    }

    @Override
    public void updateOrderList(GroupInfo groupInfo, ArrayList<OrderInfoRespone> orderResponeInfos) {
        CommSmallLoadingDialog.dismissDialog();
        // Group ID and selector group are updated before sorting, so later batch actions and the
        // success-event reload target this group.
        this.currentGroupId = groupInfo.GroupID;
        BatchOrderSelector.getInstance().setGroupInfo(groupInfo);
        this.orderResponeInfos = orderResponeInfos;
        batchGroupLayout.setGroupName(groupInfo.GroupName);
        // Sorts the new list in place and rebuilds the adapter; the selection below is then
        // computed against this same list.
        sortOrders();
        List<OrderInfoRespone> selectedList = BatchOrderSelector.getInstance().getSelectedList(this.orderResponeInfos);
        batchPanelLayout.setSelectedList(selectedList);
        updateSelectedText(selectedList.size());
    }


    @Override
    public void needPauseIntervalRefresh(boolean need) {
        this.needPause = need;
    }

    /**
     * 网络连接监听
     */
    private final NetChangeObserver netChangeObserver = new NetChangeObserver() {

        @Override
        public void onNetConnected(NetUtils.NetType type) {
        }

        @Override
        public void onNetDisConnect() {
            // Dismisses the loading dialog so it does not stay on screen once the connection is
            // lost; connecting does nothing.
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    public void notifyRefresh() {
        // Resumes screenshots for every position, from 0 through the adapter's item count.
        batchOrderAdapter.resumeScreenshot(0, batchOrderAdapter.getItemCount());
    }

    public void notifyRefreshRange() {
        GridLayoutManager layoutManager = (GridLayoutManager) rvItem.getLayoutManager();
        // Limits screenshot resumption to the visible rows, unlike notifyRefresh, which covers
        // every item.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // NO_POSITION means nothing is laid out yet, so there is nothing to resume.
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            return;
        }
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = 0;
        // The loop counts last - first + 1 items; for example, a first position of 3 and a last of
        // 8 gives 6.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            itemCount++;
        }
        batchOrderAdapter.resumeScreenshotRange(firstVisiblePosition, itemCount);
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // An idle state resumes refresh, visible screenshots and image loads. Dragging or
            // settling pauses all three so the scroll is not slowed by updates.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                presenter.resumeIntervalRefresh();
                notifyRefreshRange();
                Glide.with(BatchActivity.this).resumeRequests();
            } else {
                presenter.pauseIntervalRefresh();
                batchOrderAdapter.pauseScreenshot();
                Glide.with(BatchActivity.this).pauseRequests();
            }
        }
    };

    // 批量安装
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchInstallEvent event) {
        // Passes the current selection to the install, with the upload details the event carries;
        // an empty selection shows a toast instead.
        List<OrderInfoRespone> list = getSelectedList(true);
        if (CollectionUtils.isEmpty(list)) {
            ToastUtils.showShort(R.string.tip_first_select_device);
        } else {
            CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
            presenter.batchInstall(list, event.getUploadApkInfo());
        }
    }

    // 批量操作应用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchApplicationEvent event) {
        List<OrderInfoRespone> list = getSelectedList(true);
        if (CollectionUtils.isEmpty(list)) {
            ToastUtils.showShort(R.string.tip_first_select_device);
        } else {
            CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
            // Batch code 6 uninstalls, 7 runs and 8 stops the app the event names, on the selected
            // devices.
            int res = event.getBatchCode();
            if (res == 6) {
                presenter.batchUninstall(list, event.getAppInfo());
            } else if (res == 7) {
                presenter.batchRunApp(list, event.getAppInfo());
            } else if (res == 8) {
                presenter.batchStopApp(list, event.getAppInfo());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchExecutedSuccessEvent event) {
        // After a batch succeeds, closes the panel and reloads the current group's orders so the
        // grid shows the new state; no loading dialog is shown for this reload.
        batchPanelLayout.closeBottom();
        presenter.requestOrderInfo(BatchOrderSelector.getInstance().getGroupInfo(), true);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Clearing the transition here applies to every activity started from this screen,
        // including the live view.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Acts only when the item's maintenance status is not 1 and its clone status is 0;
        // otherwise the press is consumed with no effect. Indexing orderResponeInfos by adapter
        // position works because both hold the same sorted order.
        if (!(orderResponeInfos.get(position).MaintainInfo != null &&
                orderResponeInfos.get(position).MaintainInfo.getMaintainStatus() == 1) &&
                orderResponeInfos.get(position).DeviceCloneStatus == 0) {
            // Collects only the permissions not yet granted, each with the explanation string
            // shown to the user.
            final List<PermissionBean> permissionNum = new ArrayList<>();
            int checkPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            PermissionBean mPermissionBean = new PermissionBean();
            if (checkPhoneState != PackageManager.PERMISSION_GRANTED) {
                mPermissionBean.PermissionName = Manifest.permission.READ_PHONE_STATE;
                mPermissionBean.Remarks = getString(R.string.authority_use_phone_state);
                permissionNum.add(mPermissionBean);
            }
            int writeExternalSt = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeExternalSt != PackageManager.PERMISSION_GRANTED) {
                PermissionBean storageBean = new PermissionBean();
                storageBean.PermissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                storageBean.Remarks = getString(R.string.authority_use_external_storage);
                permissionNum.add(storageBean);
            }
            // With nothing missing, the live view opens at once; otherwise it opens only after the
            // request succeeds.
            if (permissionNum.size() == 0) {
                startVideo(position);
            } else {
                PermissionsUtil.requestPermissions(this, new PermissionCallback() {
                    @Override
                    public void requestPermissionsSuccess() {
                        startVideo(position);
                    }

                    @Override
                    public void denyPermission(String[] permissions) {

                    }

                    @Override
                    public void denyNotRemindPermission(String[] permissions) {
                        ToastUtils.showLong(getString(R.string.pop_install_notice));
                    }
                }, permissionNum);
            }
        }
        // Always returns true, so the long press never falls through to a normal click.
        return true;
    }

    private void startVideo(int position) {
        // Reads the item from the adapter at the same position and opens the live view only if the
        // wrapper holds a record.
        OrderInfoWrapper<OrderInfoRespone> item = batchOrderAdapter.getItem(position);
        if (item.getWrapItem() != null) {
            HuaWeiLiveActivity.startActivity(this, item.getWrapItem());
        }
    }


    //排序
    private void sortOrders() {
        // Sorts the shared list in place, then hands the adapter a freshly wrapped list, which
        // resets the grid's data.
        OrdersUtils.sortOrderList(orderResponeInfos, sortType, isUp);
        batchOrderAdapter.setNewData(OrderInfoWrapper.warpList(orderResponeInfos));
    }


}
