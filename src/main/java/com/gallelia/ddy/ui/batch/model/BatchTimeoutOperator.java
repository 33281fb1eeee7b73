/*
 * Puts a 60-second deadline on a batch operation, starting when the object is constructed. If the
 * deadline passes first, it sets isTimeOut, calls onTimeout, shows a timeout toast, closes the
 * dialog and disposes every registered subscription. Subclass loops poll isTimeOut to stop early.
 * executeSuccess cancels the timer. One second later, on the main thread, it shows the success
 * toast, closes the dialog and posts BatchExecutedSuccessEvent.
 */
package com.gallelia.ddy.ui.batch.model;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.batch.event.BatchExecutedSuccessEvent;
import com.youchuang.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public abstract class BatchTimeoutOperator extends BatchOperator {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Atomic because the timer thread writes it while worker threads read it.
     */
    protected final AtomicBoolean isTimeOut = new AtomicBoolean(false);
    /**
     * As a field initializer, the countdown starts before the subclass constructor body runs and
     * before execute is called.
     */
    protected final Disposable timeoutDisposable = Observable.timer(60, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    isTimeOut.set(true);
                    onTimeout();
                    ToastUtils.showShort(R.string.batch_operator_time_out);
                    dismissDialog();
                    // Disposing the composite cancels streams that are still running; any later
                    // addDisposable call then disposes its argument at once.
                    compositeDisposable.dispose();
                }
            });

    public BatchTimeoutOperator(List<OrderInfoRespone> selectedList) {
        super(selectedList);
    }

    protected void onTimeout() {
    }

    @Override
    protected void executeSuccess() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
        // This delayed subscription is not added to compositeDisposable.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        toastSuccess();
                        dismissDialog();
                        EventBus.getDefault().post(new BatchExecutedSuccessEvent());
                    }
                });
    }

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Cancels only the timeout timer; it shows no toast and does not close the dialog.
     */
    protected void executeFailed() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
    }
}
