/*
 * A draggable arrow that slides along one edge of a RelativeLayout container and reports its
 * touches to two listeners. setFloatViewControlWidthAndHeight must run first: it installs the
 * RelativeLayout params and the pixel size. setPosition clamps against that size, and
 * refreshFixDirectionMargin places nothing without those params. onTouchEvent turns a drag along
 * the edge into setPosition calls, which clamp the offset and rewrite the margins and
 * parent-alignment rules. A posted runnable marks a long press, and a tap with neither a drag nor
 * a long press becomes a click.
 */
package com.baidu.bcpoem.core.device.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Arrow to the previous or next pad, on one edge of the play container (location 0 top, 1 bottom,
 * 2 left, 3 right). It can be dragged along its edge; its position is the offset along that edge
 * in pixels. A tap without dragging is a click; holding it is a long press.
 */
public class PlayerDeviceQuickView extends ImageView {
    public interface OnQuickViewTouchListener {
        void onDown(PlayerDeviceQuickView view);

        void onLongDown(PlayerDeviceQuickView view);

        void onMoving(PlayerDeviceQuickView view, float locationX, float locationY);

        void onUp(PlayerDeviceQuickView view);
    }

    public interface OnQuickViewClickListener {
        void onClick(PlayerDeviceQuickView view);
    }

    /**
     * Container size in pixels; together with the control size it bounds how far the arrow can
     * travel along its edge.
     */
    public int screenWidth;
    public int screenHeight;
    private int location;
    private int controlWidth;
    private int controlHeight;
    /**
     * Offset along the edge, never negative once set through setPosition.
     */
    private int position;
    /**
     * Position at ACTION_DOWN; a drag adds the total finger movement since the down to it rather
     * than per-event steps, so truncation does not build up.
     */
    private int downPosition;
    private float downX, downY;
    private boolean moving;
    private boolean longPressed;
    private OnQuickViewTouchListener touchListener;
    private OnQuickViewClickListener clickListener;
    /**
     * Posted on ACTION_DOWN and removed when a drag starts or the finger lifts, so it fires only
     * for a still press held for the long-press timeout; the flag it sets stops the click on
     * release.
     */
    private final Runnable longPress = () -> {
        longPressed = true;
        if (touchListener != null) touchListener.onLongDown(this);
    };

    public PlayerDeviceQuickView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLocation() {
        return location;
    }

    /**
     * Size in dp.
     */
    public void setFloatViewControlWidthAndHeight(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates, e.g. 40 dp at density 2.75 gives 110 pixels.
        controlWidth = (int) (widthDp * density);
        controlHeight = (int) (heightDp * density);
        // Fresh params drop any earlier margins and alignment rules, so setPosition or
        // refreshFixDirectionMargin is needed afterwards to place the arrow.
        setLayoutParams(new RelativeLayout.LayoutParams(controlWidth, controlHeight));
    }

    public void setOnQuickViewTouchListener(OnQuickViewTouchListener listener) {
        touchListener = listener;
    }

    public void setOnQuickViewClickListener(OnQuickViewClickListener listener) {
        clickListener = listener;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Moves the arrow along its edge, kept inside the container.
     */
    public void setPosition(float offset) {
        // Top and bottom arrows (0, 1) travel horizontally, left and right ones vertically. E.g.
        // width 1080 and control 110 leave room 970, so 1200 becomes 970 and -30 becomes 0; a
        // control wider than the container gives negative room and position 0.
        int room = (location < 2 ? screenWidth - controlWidth : screenHeight - controlHeight);
        position = Math.max(0, Math.min(room, (int) offset));
        refreshFixDirectionMargin();
    }

    public void resetPosition() {
        // Centres the arrow, e.g. (1080 - 110) / 2 = 485.
        setPosition(location < 2 ? (screenWidth - controlWidth) / 2f : (screenHeight - controlHeight) / 2f);
    }

    public void setTransparency() {
        setAlpha(0.3f);
    }

    public void setOpacity() {
        setAlpha(1f);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** Places the arrow on its edge for the current container size. */
    public void refreshFixDirectionMargin() {
        if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams)) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // The right and bottom arrows hold to their edge whatever the container's size.
        int left = location < 2 ? position : 0;
        int top = location < 2 ? 0 : position;
        // Params are rewritten only when a margin or alignment rule differs, since setLayoutParams
        // requests a layout pass and this runs on every drag step.
        if (lp.leftMargin != left || lp.topMargin != top || location == 1 != (lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0)
                || location == 3 != (lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0)) {
            lp.leftMargin = left;
            lp.topMargin = top;
            // A rule value of 0 removes the alignment, so an arrow given another location lets go
            // of its old edge.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, location == 1 ? RelativeLayout.TRUE : 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, location == 3 ? RelativeLayout.TRUE : 0);
            setLayoutParams(lp);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downPosition = position;
                moving = false;
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                if (touchListener != null) touchListener.onDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = location < 2 ? event.getRawX() - downX : event.getRawY() - downY;
                // Moves within the touch slop are ignored until a drag starts; once moving, every
                // move counts, even back inside the slop.
                if (!moving && Math.abs(delta) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
                moving = true;
                removeCallbacks(longPress);
                setPosition(downPosition + delta);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                // Reports the clamped margins; the cross-axis margin is always 0, and the far edge
                // comes from the alignment rules.
                if (touchListener != null) touchListener.onMoving(this, lp.leftMargin, lp.topMargin);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                // A cancel never clicks, yet onUp is still sent so listeners see every gesture
                // end.
                if (!moving && !longPressed && event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
                    clickListener.onClick(this);
                }
                if (touchListener != null) touchListener.onUp(this);
                break;
            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP of the gesture coming to this view.
        return true;
    }
}
