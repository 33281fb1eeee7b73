/*
 * Manages four edge buttons over the play container that switch to the previous or next device.
 * The views are created in a task posted to the window's decor view, inserted into the container
 * and positioned from per-user saved offsets. Depending on rotation, only one pair is shown: left
 * and right at 0 or 180, top and bottom otherwise. Touch callbacks make the buttons opaque and
 * restart a 3-second timer, whose finish sends message 0 to the handler so that all four turn
 * translucent. Dragging one button moves its opposite partner too, and onDestroy saves the top and
 * left offsets per user before releasing the views, timer and handler.
 */
package device.quickcut;

import app.device.util.AppHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.core.device.widget.PlayerDeviceQuickView;
import com.baidu.bcpoem.libcommon.commonutil.ClickUtil;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;
import com.baidu.bcpoem.libcommon.uiutil.handler.BaseOuterHandler;
import com.baidu.packagesdk.R;

/**
 * 快捷切换机型
 * 
 *
 */
public class QuickCutPresenter extends BaseFragBizPresenter<SwPlayFragment, BaseFragBizModel> implements PlayerDeviceQuickView.OnQuickViewTouchListener, PlayerDeviceQuickView.OnQuickViewClickListener, BaseOuterHandler.IMsgCallback {

    // 位置：0 上，1 下，2 左，3 右
    public PlayerDeviceQuickView topView;
    /**
     * Top and bottom share one offset along X, and left and right share one along Y, as onMoving
     * keeps them in step.
     */
    public PlayerDeviceQuickView bottomView;
    public PlayerDeviceQuickView leftView;
    public PlayerDeviceQuickView rightView;
    /**
     * Last angle applied by updateVisibilityForRotation. onClick reads it to swap the meaning of
     * top and bottom at 270.
     */
    public int rotation;
    /**
     * Both offsets are handed unchanged to AppHelper.updateQuickViewScreenSize for every view in
     * adjustViewPositions.
     */
    public int offsetY;
    public int offsetX;

    /**
     * Counts down 3000 ms with 1000 ms ticks. Only its finish does anything.
     */
    public QuickCutTimer hideTimer;
    /**
     * Built by the field initializer, so it already exists when onCreateView creates the timer. It
     * is set to null in onDestroy.
     */
    public BaseOuterHandler<QuickCutPresenter> handler = new BaseOuterHandler<>(this);;
    /**
     * Loaded from the key_dev_quick_switch preference in addQuickCutViews, with true when no value
     * is stored. While this is false, updateVisibilityForRotation changes nothing.
     */
    public boolean quickCutEnabled; //快速切换是否开启（默认开启）

    @Override
    public void onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The four views are built later by the posted task. The 3-second timer started below dims
        // them when it finishes, if they exist by then.
        postAddQuickCutViews();
        registerLayoutListener();
        hideTimer = new QuickCutTimer(3000, 1000, handler);
        setViewsOpacity(); // 初始化时显示不透明
        // Cancelling before starting restarts the countdown from the full 3000 ms.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        // Offsets are saved under keys suffixed with the stored user id (0 when none is stored),
        // so each user gets their own positions back. Top stands for the top/bottom pair and left
        // for the left/right pair.
        long userId = (long) CCSPUtil.get(mContext, "userId",0L);
        if (topView != null) {
            CCSPUtil.put(mContext, "key_quick_location_horizontal_"+userId, topView.getPosition());
        }
        if (leftView != null) {
            CCSPUtil.put(mContext, "key_quick_location_vertical_"+userId, leftView.getPosition());
        }
        topView = null;
        bottomView = null;
        leftView = null;
        rightView = null;
        // Cancelling the timer and clearing the handler's queue keeps a pending message 0 from
        // reaching handleMessage after teardown.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Called on touch-down of any button. It stops the pending dim and makes all four opaque until
     * onUp restarts the timer.
     */
    public void onDown(PlayerDeviceQuickView view) {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        setViewsOpacity(); // 点击时设置为不透明
    }

    @Override
    public void onLongDown(PlayerDeviceQuickView view) {
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        if (mHostFragment.getActivity() == null) {
            return;
        }
        // A 60 ms vibration marks a long press. It is skipped when the fragment or its activity is
        // gone.
        Vibrator vibrator = (Vibrator) mHostFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(60);
    }

    /**
     * Copies a drag onto the opposite button. For example, top dragged to x=120 sets bottom to
     * 120, and left dragged to y=300 sets right to 300, so each pair keeps one shared offset.
     */
    public void onMoving(PlayerDeviceQuickView view, float locationX, float locationY) {
        if (view.getLocation() == 0) {
            if (bottomView != null) {
                bottomView.setPosition(locationX);
            }
        } else if (view.getLocation() == 1) {
            if (topView != null) {
                topView.setPosition(locationX);
            }
        } else if (view.getLocation() == 2) {
            if (rightView != null) {
                rightView.setPosition(locationY);
            }
        } else if (view.getLocation() == 3) {
            if (leftView != null) {
                leftView.setPosition(locationY);
            }
        }
    }

    /**
     * When the finger lifts, the full 3-second countdown restarts, so the dim comes 3 s after the
     * last touch.
     */
    public void onUp(PlayerDeviceQuickView view) {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer.start();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the host is gone are ignored.
        if (!isHostSurvival()) {
            return;
        }
        switch (msg.what) {
            case 0:
                // Message 0 is sent only by QuickCutTimer.onFinish. If any of the four views is
                // missing, none of them is dimmed.
                if (topView != null && bottomView != null && leftView != null && rightView != null) {
                    topView.setTransparency();
                    bottomView.setTransparency();
                    leftView.setTransparency();
                    rightView.setTransparency();
                }
                break;
            default:
                break;
        }
    }


    public void onClick(PlayerDeviceQuickView view) {
        // A click that ClickUtil reports as a fast double click under the 2500 argument is
        // dropped.
        if (ClickUtil.isFastDoubleClick(2500)) {
            return;
        }
        // At rotation 270, top and bottom swap roles: top goes to the next device and bottom to
        // the last. At any other rotation, top goes to the last and bottom to the next. Left
        // always goes to the last and right to the next.
        if (view.getLocation() == 0) {
            if (rotation == 270) {
                mHostFragment.cutNextDevice();
            } else {
                mHostFragment.cutLastDevice();
            }
        } else if (view.getLocation() == 1) {
            if (rotation == 270) {
                mHostFragment.cutLastDevice();
            } else {
                mHostFragment.cutNextDevice();
            }
        } else if (view.getLocation() == 2) {
            mHostFragment.cutLastDevice();
        } else if (view.getLocation() == 3) {
            mHostFragment.cutNextDevice();
        }
    }


    /**
     * 延迟设置快捷切换view
     */
    public final void postAddQuickCutViews() {
        if (mHostFragment.getActivity() == null) {
            return;
        }
        // addQuickCutViews runs from the decor view's queue rather than inline. Nothing is queued
        // when the fragment has no activity.
        mHostFragment.getActivity().getWindow().getDecorView().post(() ->{
            addQuickCutViews();
        });
    }

    /**
     * 向父布局添加四个
     */
    private void addQuickCutViews() {
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        RelativeLayout playContainer = mHostFragment.mPlayContainer;
        if (playContainer == null) {
            return;
        }
        // The container's size at this moment is passed to each view's constructor. Top and bottom
        // get 50 and 37 for the two size arguments, and left and right get 37 and 50.
        int playHeight = playContainer.getHeight();
        int playWidth = playContainer.getWidth();
        if (topView == null) {
            topView = createQuickView(0, playWidth, playHeight, 50, 37);
        }
        if (bottomView == null) {
            bottomView = createQuickView(1, playWidth, playHeight, 50, 37);
        }
        if (leftView == null) {
            leftView = createQuickView(2, playWidth, playHeight, 37, 50);
        }
        if (rightView == null) {
            rightView = createQuickView(3, playWidth, playHeight, 37, 50);
        }
        topView.setImageResource(R.drawable.device_icon_quick_cut_top);
        bottomView.setImageResource(R.drawable.device_icon_quick_cut_bottom);
        leftView.setImageResource(R.drawable.device_icon_quick_cut_left);
        rightView.setImageResource(R.drawable.device_icon_quick_cut_right);
        topView.setOnQuickViewClickListener(this);
        bottomView.setOnQuickViewClickListener(this);
        leftView.setOnQuickViewClickListener(this);
        rightView.setOnQuickViewClickListener(this);
        // Each view is inserted at index childCount - 1, just below the container's current last
        // child, so that child stays drawn above all four.
        playContainer.addView(topView, playContainer.getChildCount() - 1);
        Rlog.d("DeviceListSwitchPresenter","mPlayContainer.addView(quickCutBottomView");
        playContainer.addView(bottomView, playContainer.getChildCount() - 1);
        Rlog.d("DeviceListSwitchPresenter", "mPlayContainer.addView(quickCutLeftView");
        playContainer.addView(leftView, playContainer.getChildCount() - 1);
        Rlog.d("DeviceListSwitchPresenter", "mPlayContainer.addView(quickCutRightView");
        playContainer.addView(rightView, playContainer.getChildCount() - 1);
        updateVisibilityForRotation(0);

        long userId = (long) CCSPUtil.get(mContext, "userId",0L);
        // -1 means no value was saved. A saved vertical offset goes to both left and right, and a
        // saved horizontal one to both top and bottom; otherwise each pair resets to its default
        // position.
        int verticalLocation = (int) CCSPUtil.get(mContext, "key_quick_location_vertical_"+userId, -1);
        int horizontalLocation = (int) CCSPUtil.get(mContext, "key_quick_location_horizontal_"+userId, -1);
        if (verticalLocation != -1) {
            leftView.setPosition(verticalLocation);
            rightView.setPosition(verticalLocation);
        } else {
            leftView.resetPosition();
            rightView.resetPosition();
        }
        if (horizontalLocation != -1) {
            topView.setPosition(horizontalLocation);
            bottomView.setPosition(horizontalLocation);
        } else {
            topView.resetPosition();
            bottomView.resetPosition();
        }
        // With quick switch on, refreshOrientation shows the pair for the stored rotation. With it
        // off, all four are hidden.
        boolean isOpen = (boolean) CCSPUtil.get(mContext, "key_dev_quick_switch", true);
        Rlog.d("DeviceListSwitchPresenter","onCreateView:"+isOpen);
        quickCutEnabled = isOpen;
        if (isOpen) {
            refreshOrientation();
        } else {
            hideQuickCuts();
        }
    }

    /**
     * 获取宽高发生变化时的监听
     */
    public final void registerLayoutListener() {
        // Each layout change of the play container reports its current width and height to the
        // host through updateScreenSize.
        mHostFragment.mPlayContainer.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (LifeCycleChecker.isFragmentSurvival(mHostFragment) && mHostFragment.mPlayContainer != null) {
            mHostFragment.updateScreenSize(mHostFragment.mPlayContainer.getWidth(), mHostFragment.mPlayContainer.getHeight());
        }
    }

    /**
     * type becomes the view's location code (0 to 3), and fwh and fhw go to
     * setFloatViewControlWidthAndHeight in that order. The presenter registers here only as touch
     * listener; the click listener is set in addQuickCutViews.
     */
    public final PlayerDeviceQuickView createQuickView(int type, int screenWidth, int screenHeight, int fwh, int fhw) {
        PlayerDeviceQuickView quickView = new PlayerDeviceQuickView(mContext, screenWidth, screenHeight);
        quickView.setLocation(type);
        quickView.setFloatViewControlWidthAndHeight(fwh, fhw);
        quickView.setOnQuickViewTouchListener(this);
        return quickView;
    }

    /**
     * 设置小窗口显示不透明
     */
    public final void setViewsOpacity() {
        if (topView == null || bottomView == null || leftView == null || rightView == null) {
            return;
        }
        topView.setOpacity();
        bottomView.setOpacity();
        leftView.setOpacity();
        rightView.setOpacity();
    }

    // 更新可见性
    public void refreshOrientation() {
        // Reapplies the stored rotation once all four views exist.
        if (topView == null || bottomView == null || leftView == null || rightView == null) {
            return;
        }
        updateVisibilityForRotation(rotation);
    }

    public void adjustViewPositions() {
        AppHelper.updateQuickViewScreenSize(topView, offsetX, offsetY);
        AppHelper.updateQuickViewScreenSize(bottomView, offsetX, offsetY);
        AppHelper.updateQuickViewScreenSize(leftView, offsetX, offsetY);
        AppHelper.updateQuickViewScreenSize(rightView, offsetX, offsetY);
    }

    //根据虚拟机旋转角度，来显示对应的悬浮框
    public void updateVisibilityForRotation(int newRotation) {
        // Nothing changes, including the stored rotation, when the fragment is gone, any view is
        // missing or quick switch is off. For example, 90 shows top and bottom, 0 or 180 shows
        // left and right, and any other value such as 270 takes the top/bottom branch.
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment) || leftView == null || rightView == null || topView == null || bottomView == null || !quickCutEnabled) {
            return;
        }
        this.rotation = newRotation;
        if (newRotation == 0 || newRotation == 180) {
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏快捷切换view
     */
    public void hideQuickCuts() {
        // Hides all four regardless of quickCutEnabled. The stored rotation is left unchanged, so
        // refreshOrientation can show the right pair again later.
        if (topView == null || bottomView == null || leftView == null || rightView == null ) {
            return;
        }
        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
    }

    /**
     * A CountDownTimer whose only effect is to send empty message 0 to the given handler when the
     * countdown ends. Ticks are ignored.
     */
    public static class QuickCutTimer extends CountDownTimer {
        public final Handler handler;
        public QuickCutTimer(long millisInFuture, long countDownInterval, Handler handler) {
            super(millisInFuture, countDownInterval);
            this.handler = handler;
        }
        @Override
        public void onTick(long l) {
        }
        @Override
        public void onFinish() {
            // The handler is stored as given, so it may be null, and then the finish does nothing.
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }
}
