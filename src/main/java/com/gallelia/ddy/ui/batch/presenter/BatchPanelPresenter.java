/*
 * Presenter for the batch panel that loads two lists for the view: uploaded APK files from cloud
 * storage, filtered by type, and the non-system apps installed across the selected orders, merged
 * by package name. Each load first starts a 60-second timer. On success the timer is disposed and
 * the result goes to the view. If the timer fires first, it hides the loading dialog and swaps in
 * a new compositeDisposable, cancelling the pending load. Installing is not done here; it is
 * posted as an event on the default EventBus.
 */
package com.gallelia.ddy.ui.batch.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CollectionUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.ddyobs.ObsContract;
import com.cyjh.ddysdk.ddyobs.UploadHelper;
import com.cyjh.ddysdk.ddyobs.bean.response.FileListResponse;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.batch.contract.BatchPanelContract;
import com.gallelia.ddy.ui.batch.event.BatchInstallEvent;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.youchuang.SdkLoginManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class BatchPanelPresenter implements BatchPanelContract.IPresenter {
    private final BatchPanelContract.IView view;
    /**
     * Not final because the timeout callback replaces it after disposing it; the timer disposables
     * themselves are held by the callers, not in this composite.
     */
    private CompositeDisposable compositeDisposable;

    public BatchPanelPresenter(BatchPanelContract.IView view) {
        this.view = view;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void start() {

    }

    @Override
    public void getObsData() {
        // The timer starts before the request, so the whole round trip, conversion included, is
        // bounded by 60 seconds; both the success path and the failure path dispose it.
        final Disposable timeoutDispose = getTimeoutObservable();

        UploadHelper.getInstance().requestFileList(SdkLoginManager.getInstance().getUCID(), new ObsContract.Callback<List<FileListResponse>>() {
            @Override
            public void onSuccess(final List<FileListResponse> data) {
                // Conversion runs on an io thread and delivery on the main thread; adding the
                // subscription to the composite lets a timeout or destory cancel it.
                compositeDisposable.add(Observable.create(new ObservableOnSubscribe<List<UploadApkInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<UploadApkInfo>> emitter) throws Exception {
                        List<UploadApkInfo> uploadApkInfoList = new ArrayList<UploadApkInfo>();
                        // Each response entry becomes one UploadApkInfo; an empty response still
                        // yields an empty list that is delivered to the view.
                        for (int i = 0; i < data.size(); i++) {
                            uploadApkInfoList.add(UploadHelper.getInstance().toApkInfo(data.get(i)));
                        }

                        if (!CollectionUtils.isEmpty(uploadApkInfoList)) {
                            // Removes in place every entry whose type is not 1, so the view only
                            // sees type-1 files.
                            CollectionUtils.filter(uploadApkInfoList, new CollectionUtils.Predicate<UploadApkInfo>() {
                                @Override
                                public boolean evaluate(UploadApkInfo item) {
                                    return item.getType() == 1;
                                }
                            });
                        }

                        // A single emission carries the whole filtered list.
                        emitter.onNext(uploadApkInfoList);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UploadApkInfo>>() {
                    @Override
                    public void accept(List<UploadApkInfo> data) throws Exception {
                        // The timer is stopped first so it cannot fire later and dispose the
                        // composite.
                        timeoutDispose.dispose();
                        CommSmallLoadingDialog.dismissDialog();

                        view.loadObsData(data);
                    }
                }));
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure only the dialog is hidden; the view receives no data.
                timeoutDispose.dispose();
                CommSmallLoadingDialog.dismissDialog();
            }
        });

    }

    /**
     * After 60 seconds, hides the loading dialog and cancels all pending work.
     */
    private Disposable getTimeoutObservable() {
        Log.i("BatchPanelPresenter", "timeout start");
        // The timer emits once; its callback runs on an io thread, and the returned disposable
        // lets callers cancel it before it fires.
        Disposable timeoutDispose = Observable.timer(60, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Log.i("BatchPanelPresenter", "timeout");
                CommSmallLoadingDialog.dismissDialog();
                // A disposed composite would immediately dispose anything added to it later, so a
                // fresh one is created for subsequent loads.
                compositeDisposable.dispose();
                compositeDisposable = new CompositeDisposable();
            }
        });
        return timeoutDispose;
    }

    @Override
    public void batchInstall(UploadApkInfo uploadApkInfo) {
        // Only wraps the chosen APK in a BatchInstallEvent; handling is left to the event's
        // subscribers.
        EventBus.getDefault().post(new BatchInstallEvent(uploadApkInfo));
    }

    @Override
    public void getApplicationData(final List<OrderInfoRespone> selectedList) {
        final Disposable timeoutDispose = getTimeoutObservable();

        // Package name mapped to the AppInfo chosen for it, merged across all selected orders.
        final Map<String, AppInfo> appMap = new HashMap<>();
        // Counts answered orders, success or failure alike, so the merged list is delivered once
        // every order has answered.
        final AtomicInteger count = new AtomicInteger(0);
        // Read once per call; when the app market is not shown, its package is dropped from the
        // merged list.
        final boolean isHide = !PresetManger.getInstance().getShowAppMarket();
        // Both subscribe and observe run on io threads, so appMap is filled and
        // view.loadApplicationData is called off the main thread.
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<List<AppInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<AppInfo>> observableEmitter) throws Exception {
                // One request per order; each callback emits exactly one list, an empty one on
                // failure, so a failing order still counts toward completion.
                for (final OrderInfoRespone orderInfoRespone : selectedList) {
                    Log.i("BatchPanelPresenter", orderInfoRespone.OrderId + "getAppsInfo");
                    DdyDeviceCommandHelper.getInstance().getAppsInfo(orderInfoRespone, false, new DdyDeviceCommandContract.Callback<List<AppInfo>>() {
                        @Override
                        public void success(List<AppInfo> data) {
                            count.incrementAndGet();
                            Log.i("BatchPanelPresenter", orderInfoRespone.OrderId + "getAppsInfo success" + count.get());
                            observableEmitter.onNext(data);
                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants code, String msg) {
                            count.incrementAndGet();
                            Log.e("BatchPanelPresenter", orderInfoRespone.OrderId + "getAppsInfo failed" + count.get());
                            observableEmitter.onNext(new ArrayList<AppInfo>());
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<List<AppInfo>>() {
            @Override
            public void accept(List<AppInfo> list) throws Exception {
                if (!CollectionUtils.isEmpty(list)) {

                    // System apps are skipped before merging.
                    for (AppInfo info : list) {
                        if (info.isSystem) {
                            continue;
                        }

                        if (isHide && TextUtils.equals("com.cyjh.appmarket", info.packageName)) {
                            continue;
                        }

                        // Prefer an entry that carries an icon
                        AppInfo localAppInfo = appMap.get(info.packageName);
                        // Example: order A's entry with an empty icon is stored, order B's entry
                        // for the same package replaces it, and a later entry from order C no
                        // longer replaces B's if B has an icon.
                        if (localAppInfo == null) {
                            appMap.put(info.packageName, info);
                        } else {
                            if (TextUtils.isEmpty(localAppInfo.icon)) {
                                appMap.put(info.packageName, info);
                            }
                        }
                    }
                }

                // Delivers once the count equals the number of selected orders, e.g. 3 of 3, and
                // stops the timer. With an empty selection nothing is emitted, so only the timer
                // ends the load.
                if (count.get() == selectedList.size()) {
                    Log.i("BatchPanelPresenter", "loadApplicationData");
                    timeoutDispose.dispose();
                    view.loadApplicationData(new ArrayList<AppInfo>(appMap.values()));
                }
            }
        }));
    }

    @Override
    public void destory() {
        // Cancels the loads held in the composite.
        compositeDisposable.dispose();
    }
}
