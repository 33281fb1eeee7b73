/*
 * Base for batch actions that run one device command per order. A producer walks the selected list
 * on an IO thread, skips orders whose OrderStatus is not 2, and stops once the shared timeout flag
 * is set. Each emitted order goes to its own IO subscription, which calls the subclass's
 * executeSingle. When the walk completes, executeSuccess from BatchTimeoutOperator runs.
 */
package com.gallelia.ddy.ui.batch.model;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class BatchAndroidOperator extends BatchTimeoutOperator {

    public BatchAndroidOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    @Override
    public void execute() {
        // The outer stream and every per-order stream are registered through addDisposable, so
        // disposing on timeout cancels them together.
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
                        // Each order gets its own IO subscription, so a slow command does not hold
                        // up the main-thread consumer or the next order.
                        addDisposable(Observable.just(orderInfo)
                                // 耗时操作在IO线程执行
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new Consumer<OrderInfoRespone>() {
                                    @Override
                                    public void accept(OrderInfoRespone orderInfo) throws Exception {
                                        // Checked again because the timeout may fire between
                                        // emission and this thread picking up the order.
                                        if (isTimeOut.get()) {
                                            return;
                                        }
                                        executeSingle(orderInfo);
                                    }
                                }));
                    }
                }));
    }

    /**
     * Called on an IO thread for one order already known to have OrderStatus 2.
     */
    protected abstract void executeSingle(OrderInfoRespone orderInfo);
}
