/*
 * Shows an exit prompt over the host play fragment with a ten-second countdown. startCountdown
 * makes the overlay visible and starts an RxJava interval: each tick rewrites the continue
 * button's label, and completion hides the overlay and finishes the host. The continue button
 * hides the overlay, resumes control and disposes the countdown. The exit button hides the overlay
 * and finishes at once. onDestroy disposes any countdown still running.
 */
package app.device.dropmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Description:退出提示Pre
 */
public class DropMenuTipPresenter extends BaseFragBizPresenter<SwPlayFragment, BaseFragBizModel> {

    /**
     * Subscription of the running countdown, disposed and cleared in onDestroy so no tick or
     * completion reaches a destroyed host.
     */
    public Disposable timer;


    @Override
    public void onCreateView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onCreateView(inflater, rootView, savedInstanceState);
        bindListeners();
    }

    @Override
    public void onDestroy() {
        if(timer != null) {
            timer.dispose();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * 绑定事件
     */
    public final void bindListeners() {
        // Returning true consumes every touch on the overlay, so touches never reach the views
        // underneath.
        mHostFragment.mDropMenuTip.setOnTouchListener((v, event) -> true);
        mHostFragment.mContinuePlayTip.setOnClickListener(this::onContinueClick);
        mHostFragment.mDropPlayTip.setOnClickListener(this::onDropPlayClick);
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        mHostFragment.mDropMenuTip.setVisibility(View.VISIBLE);
        // Emits 0 through 10, the first at once and then one per second, so the label counts from
        // 10s to 0s before completion closes the page.
        timer = Flowable.intervalRange(0, 11, 0,
                1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::updateContinueText)
                .doOnComplete(this::dismissAndFinish)
                .subscribe();
    }

    /**
     * 更新继续控制倒计时文本
     */
    private void updateContinueText(Long count) throws Exception {
        if(!isHostSurvival()) {
            return;
        }
        // For example, count 3 gives a label ending in (7s), and the last value, 10, gives (0s).
        mHostFragment.mContinuePlayTip.setText("继续控制" + "(" + (10-count) + "s)");
    }

    /**
     * 关闭页面
     */
    private void dismissAndFinish() throws Exception {
        if(!isHostSurvival()) {
            return;
        }
        mHostFragment.mDropMenuTip.setVisibility(View.GONE);
        mHostFragment.finish();
    }

    /**
     * 继续控制按钮点击
     */
    private void onContinueClick(View view) {
        mHostFragment.mDropMenuTip.setVisibility(View.GONE);
        Rlog.d("EventCode", "continue_play");
        mHostFragment.onContinueControl();
        if(timer != null) {
            timer.dispose();
        }
    }

    /**
     * 退出连接按钮点击
     */
    private void onDropPlayClick(View view) {
        mHostFragment.mDropMenuTip.setVisibility(View.GONE);
        mHostFragment.finish();
    }
}
