/*
 * Manages the floating control button laid over the host's play container. On resume, creation is
 * posted to the decor view; the button is built only once, placed either from a position saved
 * under the pad code or at the top-left, and handed a callback. Through that callback the button
 * restarts a ten-second hide timer, asks for the function dialog or closes it. savePosition writes
 * margins back in the format that creation reads. A layout-change listener reports the container
 * size to the host and, when the height changes later, posts a realignment of the button to an
 * edge.
 */
package app.device.floatview;

import app.device.util.AppHelper;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.base.widget.PlayerFloatView;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.libcommon.commonutil.DpiHelper;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;
import com.baidu.packagesdk.R;

public class FloatViewPresenter extends BaseFragBizPresenter<SwPlayFragment, BaseFragBizModel> {

    public PlayerFloatView floatView = null;
    /**
     * Play container width and height captured when the button is built; used to turn margins into
     * fractions and for edge alignment.
     */
    public int screenWidth, screenHeight;

    /**
     * Ten-second countdown with one-second ticks, restarted on each button interaction; when it
     * runs out in control mode, the button dims and the function dialog closes.
     */
    public HideTimer hideTimer;
    /**
     * Receives the delayed message sent by onShowAction.
     */
    public final Handler messageHandler = new Handler(msg -> handleDefaultDialog(msg));


    public void showFloatControls() {
        // Visibility is set only in control mode, but the controller and function part is shown
        // whenever the button exists.
        if (floatView != null && mHostFragment.getControlMode()) {
            floatView.setVisibility(View.VISIBLE);
        }
        if (floatView != null) {
            floatView.showControllerAndFunction();
        }
    }

    @Override
    public void onCreateView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onCreateView(inflater, rootView, savedInstanceState);
        bindLayoutListener();
        hideTimer = new HideTimer(10 * 1000, 1000);
    }

    @Override
    public void onDestroy() {
        floatView = null;
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (timeCallBack != null) {
            timeCallBack = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleFloatCreate();
    }

    /**
     * Returning false after showing the dialog lets the message fall through to the Handler's own
     * handleMessage; true ends handling when the host is gone or the switch-line dialog is
     * showing.
     */
    private boolean handleDefaultDialog(Message msg) {
        if (isHostSurvival() && !mHostFragment.isSwitchLineDialogShowing()) {
            mHostFragment.showDefaultFunctionDialog();
            return false;
        }
        return true;
    }


    public PlayerFloatView.TimeCallBack timeCallBack = new PlayerFloatView.TimeCallBack() {
        @Override
        public void callBack() {
            // Cancelling before start resets the full ten seconds, so each interaction postpones
            // the hide.
            CountDownTimer time = hideTimer;
            if (time != null) {
                time.cancel();
                time.start();
            }
        }

        @Override
        public void onShowAction() {
            Rlog.d("onShowAction","onShowAction");
            if(mHostFragment.getControlMode()) {
                // Asks for the function dialog 100 ms later through messageHandler, and only in
                // control mode.
                messageHandler.sendEmptyMessageDelayed(0, 100);
            }

        }

        @Override
        public void onCloseAction() {
            if(mHostFragment.getControlMode()) {
                mHostFragment.hideFunctionDialog();
            }
        }
    };

    /**
     * 创建浮窗view
     */
    private void createFloatView() {
        RelativeLayout mPlayContainer = mHostFragment.mPlayContainer;
        // Creation needs a live host, a container and an activity that is neither finishing nor
        // destroyed.
        if (!isHostSurvival() || mPlayContainer == null) {
            return;
        }
        Activity context = mHostFragment.getActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.isDestroyed()) {
            return;
        }
        // While floatView is set, this block is skipped, so repeated resumes do not build a second
        // button.
        if (floatView == null) {
            int[] dcr = new int[2];
            DpiHelper.getScreenDimension(context, dcr);
            // The container size, not the screen size, is kept for savePosition and realignment.
            // dcr is only logged.
            screenHeight = mPlayContainer.getHeight();
            screenWidth = mPlayContainer.getWidth();
            mHostFragment.updateScreenSize(screenWidth, screenHeight);
            Rlog.e("Height", "screenHeight=" + screenHeight + " screenDimension height=" + dcr[1]);
            floatView = new PlayerFloatView(mContext, screenWidth, screenHeight);
            if ("IOS".equals(mHostFragment.dataHolder().mPadType)) {
                floatView.setViewImage(R.drawable.base_button_ios);
            }
            // The saved position is keyed by pad code; an empty string, or one without a colon,
            // puts the button at the top-left with alignment 3.
            String save = CCSPUtil.get(mContext, mHostFragment.dataHolder().mPadCode, "").toString();
            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (TextUtils.isEmpty(save)) {
                vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                vlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                floatView.setAlignWindow(3);
                floatView.setLayoutParams(vlp);
            } else {
                if (save.contains(":")) {
                    Rlog.d("PlayerFloatView:X、Y", "runnable" + save);
                    // Four fields hold fractions and then pixel margins, as savePosition writes
                    // them, and the pixels are used. Otherwise the fractions are scaled by
                    // container size, e.g. "0.25:0.5" in a 1080x1920 container gives leftMargin
                    // 270 and topMargin 960.
                    String[] xy = save.split(":");
                    float destXf = Float.valueOf(xy[0]);
                    float destYf = Float.valueOf(xy[1]);
                    vlp.leftMargin = xy.length == 4 ? Integer.parseInt(xy[2]) : Math
                            .round(destXf * screenWidth);
                    vlp.topMargin = xy.length == 4 ? Integer.parseInt(xy[3]) : Math
                            .round(destYf * screenHeight);
                    Rlog.d("playerFloatView1","topMargin=" + vlp.topMargin + ",leftMargin=" + vlp.leftMargin + ",screenHeight=" + screenHeight + ",screenWidth=" + screenWidth + ",save=" + save);
                    floatView.setLayoutParams(vlp);
                    // When the play layout fills the container, the restored position is snapped
                    // to an edge.
                    if(mHostFragment.devicePlayLayout !=null && mHostFragment.devicePlayLayout.isFullyContent()) {
                        AppHelper.alignFloatViewToEdge(floatView, screenWidth, screenHeight);
                    }
                } else {
                    vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    vlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    floatView.setAlignWindow(3);
                    floatView.setLayoutParams(vlp);
                }
            }
            Rlog.d("FloatViewPresenter", "runnable " + vlp.leftMargin + "  LayoutParams  " + vlp.topMargin);
            Rlog.d("playerFloatView2","topMargin=" + vlp.topMargin + ",leftMargin=" + vlp.leftMargin + ",screenHeight=" + screenHeight + ",screenWidth=" + screenWidth + ",save=" + save);
            floatView.setTimerCallBack(timeCallBack);
            // The button is added only when it has no parent yet.
            if(floatView.getParent() == null) {
                mPlayContainer.addView(floatView);
            }
            if (mHostFragment.getControlMode()) {
                floatView.setVisibility(View.VISIBLE);
            } else {
                floatView.setVisibility(View.GONE);
            }
        }

    }

    //当屏幕发生变化时，重新布局
    private void layoutFloatView() {
        // Realignment is skipped once the activity is gone, finishing or destroyed.
        if (mHostFragment.getActivity() == null || mHostFragment.getActivity().isFinishing()) {
            return;
        }
        if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && mHostFragment.getActivity().isDestroyed()) {
            return;
        }
        // Uses the sizes captured when the button was created.
        AppHelper.alignFloatViewToEdge(floatView, screenWidth, screenHeight);
    }

    /**
     * 监听播放容器的布局变化
     */
    public final void bindLayoutListener() {
        mHostFragment.mPlayContainer.addOnLayoutChangeListener(this::onPlayContainerLayoutChange);
    }

    /**
     * 保存浮窗的位置到本地
     */
    public void savePosition() {
        if (floatView != null) {
            // The controller is hidden before the margins are read.
            floatView.hideController();
            RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) floatView.getLayoutParams();
            // Format is fractionX:fractionY:leftPx:topPx; leftMargin 270 and topMargin 480 in a
            // 1080x1920 container give 0.25:0.25:270:480.
            String save = (vlp.leftMargin * 1.0f / screenWidth) + ":" + (vlp.topMargin * 1.0f / screenHeight) + ":" + vlp.leftMargin + ":" + vlp.topMargin;
            Rlog.d("FloatViewPresenter", "stop" + save);
            Rlog.d("playerFloatView3","topMargin=" + vlp.topMargin + ",leftMargin=" + vlp.leftMargin + ",screenHeight=" + screenHeight + ",screenWidth=" + screenWidth + ",save=" + save);
            CCSPUtil.put(mContext, mHostFragment.dataHolder().mPadCode, save);
        }
    }

    /**
     * 更新延时数据
     */
    public void updateNetworkSpeed(int net) {
        if (floatView != null) {
            // IOS pads keep their fixed image and never show the speed value.
            if ("IOS".equals(mHostFragment.dataHolder().mPadType)) {
                floatView.setViewImage(R.drawable.base_button_ios);
            } else {
                floatView.setNetworkSpeed(net);
            }
        }
    }

    public class HideTimer extends CountDownTimer {

        public HideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Does nothing once the host fragment is gone.
            if (!isHostSurvival()) {
                return;
            }
            if(mHostFragment.getControlMode()) {
                if (floatView != null) {
                    floatView.setImageOff();
                }
                mHostFragment.hideFunctionDialog();
            }

        }
    }

    /*
     * 在界面绘制后创建浮窗
     * */
    public final void scheduleFloatCreate() {
        if (mHostFragment.getActivity() == null) {
            return;
        }
        // Posting runs creation after the pending layout pass, when the container has a measured
        // size.
        mHostFragment.getActivity().getWindow().getDecorView().post(() -> {
            createFloatView();
        });
    }

    private void onPlayContainerLayoutChange(View v, int left, int top, int right, int bottom
            , int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (LifeCycleChecker.isFragmentSurvival(mHostFragment)
                && mHostFragment.mPlayContainer != null) {
            // The host gets the current container size on every layout change, even when the
            // button is not moved.
            mHostFragment.updateScreenSize(mHostFragment.mPlayContainer.getWidth(),
                    mHostFragment.mPlayContainer.getHeight());
            // An oldBottom of 0 marks the first layout, which is skipped; only later height
            // changes with an existing button trigger realignment.
            if (bottom != oldBottom && oldBottom != 0 && floatView != null) {
                scheduleFloatLayout();
            }
        }
    }

    /*
     * 当前界面高度发生变化时，重新布局
     * */
    public final void scheduleFloatLayout() {
        // Realignment applies only while the play layout fills the container.
        if (mHostFragment.devicePlayLayout == null
                || !mHostFragment.devicePlayLayout.isFullyContent()) {
            return;
        }
        if (mHostFragment.getActivity() == null) {
            return;
        }
        // Posting defers the alignment until after the current layout pass.
        mHostFragment.getActivity().getWindow().getDecorView().post(() -> {
            layoutFloatView();
        });
    }
}
