/*
 * Presenter for the batch screen that periodically refreshes the current group's order list and
 * turns each batch command into an operator run on the selected orders. Refreshing is an Rx
 * interval whose disposable sits in orderRefreshDisposable; pausing disposes it, resuming
 * recreates it at intervalFrequency seconds, and changing the frequency does both. Each tick and
 * each manual refresh asks OrderManager for the group order list, tagged with the activity's
 * simple name. Ticks are skipped when there is no network or no selected group.
 */
package com.gallelia.ddy.ui.batch.presenter;

import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.batch.contract.BatchContract;
import com.gallelia.ddy.ui.batch.model.BatchBackOperator;
import com.gallelia.ddy.ui.batch.model.BatchClearBackgroundOperator;
import com.gallelia.ddy.ui.batch.model.BatchCopyInfoOperator;
import com.gallelia.ddy.ui.batch.model.BatchHomeOperator;
import com.gallelia.ddy.ui.batch.model.BatchInstallOperator;
import com.gallelia.ddy.ui.batch.model.BatchRebootOperator;
import com.gallelia.ddy.ui.batch.model.BatchResetOperator;
import com.gallelia.ddy.ui.batch.model.BatchRunAppOperator;
import com.gallelia.ddy.ui.batch.model.BatchStopAppOperator;
import com.gallelia.ddy.ui.batch.model.BatchSwitchAppOperator;
import com.gallelia.ddy.ui.batch.model.BatchUninstallOperator;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.batch.widget.RefreshSetterDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BatchPresenter implements BatchContract.IPresenter {
    public static final String TAG = "BatchPresenter";

    private final BatchContract.IView view;
    /**
     * Seconds between automatic refreshes, initialised from the value RefreshSetterDialog reports.
     */
    private int intervalFrequency;
    /**
     * Null while refreshing is paused, non-null while an interval subscription is live.
     */
    private Disposable orderRefreshDisposable;

    public BatchPresenter(BatchContract.IView view) {
        this.view = view;
        intervalFrequency = RefreshSetterDialog.getRefreshTime();
    }

    @Override
    public void start() {
        // Hides any loading dialog and gives the view an empty group list; the interval is not
        // started here.
        CommSmallLoadingDialog.dismissDialog();
        view.initGroupInfo(new ArrayList<>());
    }

    @Override
    public void destory() {
        CommSmallLoadingDialog.dismissDialog();
        // Same disposal as pauseIntervalRefresh, plus hiding the dialog.
        if (orderRefreshDisposable != null) {
            orderRefreshDisposable.dispose();
            orderRefreshDisposable = null;
        }
    }

    @Override
    public void pauseIntervalRefresh() {
        if (orderRefreshDisposable != null) {
            orderRefreshDisposable.dispose();
            orderRefreshDisposable = null;
        }
    }

    @Override
    public void resumeIntervalRefresh() {
        // Any running interval is disposed first so two timers never run at once.
        if (orderRefreshDisposable != null) {
            pauseIntervalRefresh();
        }

        // The interval waits one full period before its first tick, e.g. 30 seconds with a
        // frequency of 30, then repeats every period; ticks are handled on the main thread.
        orderRefreshDisposable = Observable.interval(intervalFrequency, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A tick with no connection is skipped without stopping the interval.
                        if (!NetworkUtils.isConnected()) {
                            return;
                        }

                        GroupInfo currentSelectedGroup = BatchOrderSelector.getInstance().getGroupInfo();
                        if (currentSelectedGroup != null) {
                            // needPause is false so automatic ticks keep the interval running.
                            requestOrderInfo(currentSelectedGroup, false);
                        }
                    }
                });
    }

    @Override
    public void updateIntervalFrequency(int intervalFrequency) {
        // Restarting makes the new period count from zero at once rather than after the pending
        // tick.
        pauseIntervalRefresh();
        this.intervalFrequency = intervalFrequency;
        resumeIntervalRefresh();
    }

    @Override
    public void requestOrderInfo(GroupInfo groupInfo, boolean needPause) {
        // The view is told the pause state before the request; groupInfo itself is used only in
        // the log, and the request is keyed by the activity's simple name.
        view.needPauseIntervalRefresh(needPause);
        if (needPause) {
            Log.i("requestOrderInfo", groupInfo.GroupName + "pauseIntervalRefresh!");
            pauseIntervalRefresh();
        }

        OrderManager.getInstance().getGroupOrderListRequest(BatchActivity.class.getSimpleName());
    }

    @Override
    public void batchReboot(List<OrderInfoRespone> selectedList) {
        // Each batch method builds a fresh operator per call and runs it with execute; no operator
        // is kept.
        new BatchRebootOperator(selectedList).execute();
    }

    @Override
    public void batchReset(List<OrderInfoRespone> selectedList) {
        new BatchResetOperator(selectedList).execute();
    }

    @Override
    public void refresh() {
        GroupInfo currentSelectedGroup = BatchOrderSelector.getInstance().getGroupInfo();
        if (currentSelectedGroup == null) {
            return;
        }
        // A manual refresh passes needPause true, stopping the interval until
        // resumeIntervalRefresh is called again.
        requestOrderInfo(currentSelectedGroup, true);
    }

    @Override
    public void copyInfo(List<OrderInfoRespone> selectedList) {
        new BatchCopyInfoOperator(selectedList).execute();
    }

    @Override
    public void batchInstall(List<OrderInfoRespone> selectedList, UploadApkInfo uploadApkInfo) {
        new BatchInstallOperator(selectedList, uploadApkInfo).execute();
    }

    @Override
    public void batchUninstall(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        new BatchUninstallOperator(selectedList, appInfo).execute();
    }

    @Override
    public void batchRunApp(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        new BatchRunAppOperator(selectedList, appInfo).execute();
    }

    @Override
    public void batchStopApp(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        new BatchStopAppOperator(selectedList, appInfo).execute();
    }

    @Override
    public void batchClearBackground(List<OrderInfoRespone> selectedList) {
        new BatchClearBackgroundOperator(selectedList).execute();
    }

    @Override
    public void batchExecuteBack(List<OrderInfoRespone> selectedList) {
        new BatchBackOperator(selectedList).execute();
    }

    @Override
    public void batchExecuteHome(List<OrderInfoRespone> selectedList) {
        new BatchHomeOperator(selectedList).execute();
    }

    @Override
    public void batchExecuteMenu(List<OrderInfoRespone> selectedList) {
        // The menu action is carried out by BatchSwitchAppOperator.
        new BatchSwitchAppOperator(selectedList).execute();
    }
}
