/*
 * Stops user apps on each selected device in two asynchronous steps: it fetches the device's app
 * list and filters it, then asks the device to stop every remaining package. Orders are emitted on
 * an IO thread with the same OrderStatus 2 filter and timeout cut-off as the other batch
 * operators, and each order starts its own request chain. The result of each step is only logged.
 * The batch finishes through executeSuccess once every order has been dispatched.
 */
package com.gallelia.ddy.ui.batch.model;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BatchClearBackgroundOperator extends BatchTimeoutOperator {
    public static final String TAG = "BatchClearBgOperator";

    public BatchClearBackgroundOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    @Override
    public void execute() {
        addDisposable(Observable
                .create(new ObservableOnSubscribe<OrderInfoRespone>() {
                    @Override
                    public void subscribe(ObservableEmitter<OrderInfoRespone> emitter) throws Exception {
                        for (OrderInfoRespone orderInfo : selectedList) {
                            if (isTimeOut.get()) {
                                break;
                            }
                            if (orderInfo.OrderStatus != 2) {
                                continue;
                            }
                            emitter.onNext(orderInfo);
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        executeSuccess();
                    }
                })
                .subscribe(new Consumer<OrderInfoRespone>() {
                    @Override
                    public void accept(OrderInfoRespone orderInfo) {
                        if (isTimeOut.get()) {
                            return;
                        }
                        requestAppList(orderInfo);
                    }
                }));
    }

    private void requestAppList(OrderInfoRespone orderInfo) {
        // The timeout flag is checked at each stage (emit, consume, here, and before stopping)
        // because every step is asynchronous and the timeout can fire between them.
        if (isTimeOut.get()) {
            return;
        }
        Log.i(TAG, orderInfo.OrderId + "excute");
        DdyDeviceCommandHelper.getInstance().getAppsInfo(orderInfo, new DdyDeviceCommandContract.Callback<List<AppInfo>>() {
            @Override
            public void success(List<AppInfo> appInfos) {
                Log.i(TAG, orderInfo.OrderId + "getAppsInfo success:");
                //可以做过滤,去掉系统应用和云机管家
                CollectionUtils.filter(appInfos, new CollectionUtils.Predicate<AppInfo>() {
                    @Override
                    public boolean evaluate(AppInfo appInfo) {
                        return !appInfo.isSystem && !TextUtils.isEmpty(appInfo.packageName)
                                && !appInfo.packageName.startsWith("com.ddy")
                                && !appInfo.packageName.startsWith("com.cyjh");
                    }
                });

                Log.e("accept filter", GsonUtils.toJson(appInfos));
                // Only package names are passed on, because stopApps takes a list of names.
                List<String> pkList = new ArrayList<>();
                for (AppInfo appInfo : appInfos) {
                    pkList.add(appInfo.packageName);
                }
                // Called inside the success callback, so the stop request always follows the
                // arrival of the app list.
                requestClearBackground(orderInfo, pkList);
            }

            @Override
            public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                Log.e(TAG, orderInfo.OrderId + "getAppsInfo failed:" + ddyDeviceErrorConstants.toString() + "," + s);
            }
        });
    }

    /**
     * Sends one stop request covering all listed packages on one device; if the filter removed
     * everything, the request is still sent with an empty list.
     */
    private void requestClearBackground(OrderInfoRespone orderInfoRespone, List<String> pkList) {
        if (isTimeOut.get()) {
            return;
        }
        DdyDeviceCommandHelper.getInstance().stopApps(orderInfoRespone, pkList, new DdyDeviceCommandContract.Callback<Integer>() {
            @Override
            public void success(Integer integer) {
                Log.i(TAG, orderInfoRespone.OrderId + " success");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                Log.e(TAG, orderInfoRespone.OrderId + " failuer:" + ddyDeviceErrorConstants.toString() + "," + s);
            }
        });
    }
}
