/*
 * A draggable control ball made of an image with a latency label stacked on top, both 48 dp
 * square. Its position is the left and top margins of its RelativeLayout parameters. These are
 * clamped to screenWidth and screenHeight while dragging, and AppHelper aligns the ball to an edge
 * on release. A release without a drag toggles the controller and reports the show or close
 * action. Down, move and up all call TimeCallBack.callBack.
 */
package com.baidu.bcpoem.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.packagesdk.R;

import app.device.util.AppHelper;

/**
 * The floating control ball of the play screen, placed by RelativeLayout margins in the play
 * container. Dragging moves it and it snaps to the nearest edge on release; a tap opens or closes
 * the function menu. Every touch restarts the host's hide timer (TimeCallBack.callBack).
 */
public class PlayerFloatView extends FrameLayout {
    public interface TimeCallBack {
        void callBack();

        void onShowAction();

        void onCloseAction();
    }

    public int screenWidth;
    public int screenHeight;
    /** Edge it sticks to: 1 top, 2 bottom, 3 left, 4 right. */
    public int alignWindow;
    /**
     * The side of both children in pixels: 48 dp, such as 144 at density 3.
     */
    private final int controlSize;
    private final ImageView ball;
    private final TextView speed;
    private TimeCallBack timeCallBack;
    private boolean controllerShown;
    private float downX, downY;
    private int downLeft, downTop;
    private boolean dragged;

    public PlayerFloatView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        controlSize = (int) (48 * context.getResources().getDisplayMetrics().density);
        ball = new ImageView(context);
        ball.setImageResource(R.drawable.base_button_float);
        addView(ball, new LayoutParams(controlSize, controlSize));
        speed = new TextView(context);
        speed.setGravity(Gravity.CENTER);
        speed.setTextSize(10);
        addView(speed, new LayoutParams(controlSize, controlSize));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Throws ClassCastException unless the parent lays this view out with RelativeLayout
        // parameters.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // The margins at touch-down are the base that every move offsets from, so the ball
                // follows the finger without drift.
                downLeft = lp.leftMargin;
                downTop = lp.topMargin;
                dragged = false;
                setAlpha(1f);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Movement shorter than the touch slop is ignored and still counts as a tap. Once
                // the slop is crossed, every later move drags.
                if (!dragged && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
                dragged = true;
                // Clamped so the ball stays fully on screen. With screenWidth 1080, size 144,
                // downLeft 900 and dx 200, the margin is min(936, 1100) = 936.
                lp.leftMargin = Math.max(0, Math.min(screenWidth - controlSize, downLeft + (int) dx));
                lp.topMargin = Math.max(0, Math.min(screenHeight - controlSize, downTop + (int) dy));
                setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // A drag never toggles the controller; the release only aligns the ball to an
                    // edge.
                    AppHelper.alignFloatViewToEdge(this, screenWidth, screenHeight);
                } else if (timeCallBack != null) {
                    if (controllerShown) {
                        hideController();
                        timeCallBack.onCloseAction();
                    } else {
                        showControllerAndFunction();
                        timeCallBack.onShowAction();
                    }
                }
                break;
            default:
                // Cancel and other actions return here without calling callBack, so they do not
                // restart the hide timer.
                return true;
        }
        // Reached for down, move and up, including moves still inside the slop.
        if (timeCallBack != null) timeCallBack.callBack();
        return true;
    }

    public void showControllerAndFunction() {
        controllerShown = true;
        setAlpha(1f);
    }

    public void hideController() {
        controllerShown = false;
    }

    /**
     * Idle look after the hide timer ran out.
     */
    public void setImageOff() {
        controllerShown = false;
        // The shown flag is cleared too, so the next tap opens the controller.
        setAlpha(0.4f);
    }

    public void setViewImage(int res) {
        ball.setImageResource(res);
        // The latency text is cleared whenever the image changes.
        speed.setText("");
    }

    /**
     * The round-trip time in ms: green up to 60, yellow up to 130, red above.
     */
    public void setNetworkSpeed(int ms) {
        speed.setText(ms + "ms");
        // For example, 60 gives green, 75 gives yellow and 131 gives red.
        speed.setTextColor(ms <= 60 ? Color.GREEN : ms <= 130 ? Color.YELLOW : Color.RED);
    }

    public void setTimerCallBack(TimeCallBack callBack) {
        timeCallBack = callBack;
    }

    /**
     * Only the clamp bounds change here. The ball does not move until the next drag or edge
     * alignment.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setAlignWindow(int alignWindow) {
        this.alignWindow = alignWindow;
    }

    public int getFloatViewControlWidth() {
        return controlSize;
    }

    public int getFloatViewControlHeight() {
        return controlSize;
    }
}
