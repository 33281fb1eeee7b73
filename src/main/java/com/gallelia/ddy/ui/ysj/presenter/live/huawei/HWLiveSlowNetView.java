/*
 * Shows a slow-network prompt whose button offers a switch to the quality passed in, labelled for
 * Standard or Fluent. Pressing that button posts a ChangeVideoQuality event carrying the quality
 * on the default EventBus and removes the prompt. The close button only removes it, and the prompt
 * also removes itself five seconds after it is attached. Removal goes through
 * HWLiveUIHelper.removeView with the full-class-name tag that HWLiveUIHelper.addSlowNetView sets,
 * so the prompt's parent must be a RelativeLayout.
 */
package com.gallelia.ddy.ui.ysj.presenter.live.huawei;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.youchuang.R;

import org.greenrobot.eventbus.EventBus;

public class HWLiveSlowNetView extends LinearLayout implements View.OnClickListener {

    private TextView qualityBtn; //切换画面质量
    private View closeBtn; //关闭提醒

    private QualityDefinition qualityDefinition;

    private CountDownTimer countDownTimer;

    public HWLiveSlowNetView(Context context,QualityDefinition qualityDefinition) {
        super(context);
        this.qualityDefinition = qualityDefinition;
        initView();
        initListener();
        initData();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_slow_net,this,true);
        qualityBtn = (TextView) findViewById(R.id.qualityBtn);
        closeBtn = findViewById(R.id.closeBtn);
    }

    private void initListener() {
        qualityBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    /**
     * Any other quality value leaves the button's text as the layout defines it.
     */
    private void initData(){
        if (qualityDefinition ==QualityDefinition.Standard){
            qualityBtn.setText(getContext().getText(R.string.notice_content_text_red_480));
        }else if (qualityDefinition ==QualityDefinition.Fluent){
            qualityBtn.setText(getContext().getText(R.string.notice_content_text_red_360));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.closeBtn:
                removeSelf();
                break;

            case R.id.qualityBtn:
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(qualityDefinition));
                removeSelf();
                break;
        }
    }


    /**
     * 移除自己
     */
    private void removeSelf(){
        // If the prompt is already detached, getParent gives null and removeView ignores it.
        RelativeLayout parent = (RelativeLayout) getParent();
        HWLiveUIHelper.removeView(parent,HWLiveSlowNetView.class.getName());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountDown();
    }

    /**
     * A new timer is made on each attach; the tick callback is empty, so only the finish after
     * 5000 ms has an effect.
     */
    public void startCountDown(){
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                removeSelf();
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancelling on detach stops a timer from a removed prompt from calling removeSelf later; the
     * null check covers a call made before any timer was started.
     */
    public void cancelCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
