/*
 * Resets each selected device through the order service, using the same pipeline as the reboot
 * operator. An IO-thread loop emits orders whose OrderStatus is 2 until the timeout. A main-thread
 * consumer then calls requestOrderReset for each one with the current user's UCID and token.
 * Per-order results are only logged, and executeSuccess runs when the loop completes.
 */
package com.gallelia.ddy.ui.batch.model;

import android.util.Log;

import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.DdyOrderHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.youchuang.SdkLoginManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BatchResetOperator extends BatchTimeoutOperator {

    public BatchResetOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    @Override
    public void execute() {
        addDisposable(Observable
                .create(new ObservableOnSubscribe<OrderInfoRespone>() {
                    @Override
                    public void subscribe(ObservableEmitter<OrderInfoRespone> emitter) throws Exception {
                        for (OrderInfoRespone orderInfo : selectedList) {
                            // The loop stops at the first check after the timeout is set; later
                            // orders are never emitted, while orders already emitted still get
                            // their reset request.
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
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        executeSuccess();
                    }
                })
                .subscribe(new Consumer<OrderInfoRespone>() {
                    @Override
                    public void accept(OrderInfoRespone orderInfo) throws Exception {
                        Log.i("BatchResetOperator", orderInfo.OrderId + " executed");

                        DdyOrderHelper.getInstance().requestOrderReset(orderInfo.OrderId,
                                SdkLoginManager.getInstance().getUCID(), "", SdkLoginManager.getInstance().getUserToken(), new DdyOrderContract.Callback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        CLog.i(BatchResetOperator.class.getSimpleName(), "重置成功！" + orderInfo.OrderId);
                                    }

                                    @Override
                                    public void onFail(DdyOrderErrorConstants ddyOrderErrorConstants, String s) {
                                        // The failure is logged and otherwise ignored; the batch
                                        // still ends through executeSuccess.
                                        CLog.e(BatchResetOperator.class.getSimpleName(), "重置失败！");
                                    }
                                });
                    }
                }));
    }
}
