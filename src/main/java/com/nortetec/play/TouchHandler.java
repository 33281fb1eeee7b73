/*
 * Maps view input onto the video stream and sends it through the data source. All of it runs under
 * the lock shared with the creator, so release cannot clear the source or display in the middle of
 * a send. Touches go pointer by pointer, a vertical wheel turn becomes a synthetic one-finger
 * swipe, and a secondary-button press sends a back key through the key handler. After release,
 * every handler returns false.
 */
package com.nortetec.play;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns touches and mouse input on the display into input of the cloud phone: view coordinates are
 * scaled to the video, a wheel turn becomes a swipe and the right mouse button goes back.
 */
public class TouchHandler {
    private final Object lock;
    private SWDataSource source;
    private KeyEventHandler keyHandler;
    private SWViewDisplay display;

    public TouchHandler(SWDataSource source, Object lock, KeyEventHandler keyHandler, SWViewDisplay display) {
        this.source = source;
        this.lock = lock;
        this.keyHandler = keyHandler;
        this.display = display;
    }

    /**
     * Sends the pointer that changed (every pointer on a move) in video coordinates.
     */
    public boolean onTouch(MotionEvent event, Point videoSize, boolean portrait) {
        synchronized (lock) {
            if (source == null || display == null) return false;
            int action = event.getActionMasked();
            boolean moving = action == MotionEvent.ACTION_MOVE;
            for (int i = 0; i < event.getPointerCount(); i++) {
                // On a move every pointer may have shifted, so all of them are sent. For down, up
                // and pointer down or up, only the pointer at the action index changed; e.g. when
                // a second finger lifts, only that finger is sent, with ACTION_POINTER_UP.
                if (moving || i == event.getActionIndex()) {
                    Point p = toVideo(event.getX(i), event.getY(i), videoSize);
                    source.sendTouch(action, event.getPointerId(i), p.x, p.y);
                }
            }
            return true;
        }
    }

    public boolean onGenericMotion(MotionEvent event, Point videoSize, boolean portrait) {
        synchronized (lock) {
            if (source == null || display == null) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_BUTTON_PRESS
                    && event.getActionButton() == MotionEvent.BUTTON_SECONDARY) {
                // The event counts as consumed only when the key handler returns 0; the 3 is
                // passed on as given.
                return keyHandler != null && keyHandler.sendKeyEvent(3, KeyEvent.KEYCODE_BACK) == 0;
            }
            if (event.getActionMasked() != MotionEvent.ACTION_SCROLL) return false;
            float wheel = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (wheel == 0) return false;
            // One wheel notch is a swipe of rollerNum steps of rollerStep video pixels.
            Point p = toVideo(event.getX(), event.getY(), videoSize);
            // A positive VSCROLL moves the synthetic finger down in video pixels, and a negative
            // one moves it up.
            int step = wheel > 0 ? Util.getRollerStep() : -Util.getRollerStep();
            source.sendTouch(MotionEvent.ACTION_DOWN, 0, p.x, p.y);
            for (int i = 1; i <= Util.getRollerNum(); i++) {
                // Each move is clamped to the video. E.g. from y 1200 with step 100 in a 1280-high
                // video, the moves reach 1279 and stay there.
                source.sendTouch(MotionEvent.ACTION_MOVE, 0, p.x, clamp(p.y + i * step, videoSize.y));
            }
            // The finger lifts where the last move ended, so the swipe spans rollerNum times step
            // before clamping.
            source.sendTouch(MotionEvent.ACTION_UP, 0, p.x, clamp(p.y + Util.getRollerNum() * step, videoSize.y));
            return true;
        }
    }

    /**
     * Scales a view point to the video, which fills the view. Without a laid-out view, or with
     * ignoreTouchResolution, view coordinates are sent as they are.
     */
    Point toVideo(float x, float y, Point videoSize) {
        int w = display.getWidth(), h = display.getHeight();
        if (w <= 0 || h <= 0 || Util.isIgnoreTouchResolution()) {
            return new Point((int) x, (int) y);
        }
        // E.g. a touch at x 540 in a 1080-wide view over 720-wide video gives 540 * 720 / 1080 =
        // 360; each axis is then clamped to 0..size-1.
        return new Point(clamp((int) (x * videoSize.x / w), videoSize.x), clamp((int) (y * videoSize.y / h), videoSize.y));
    }

    private static int clamp(int v, int size) {
        // Keeps v inside 0..size-1; with size 0 it returns 0.
        return Math.max(0, Math.min(size - 1, v));
    }

    public void release() {
        // With the references cleared under the lock, any later input returns false instead of
        // sending.
        synchronized (lock) {
            source = null;
            keyHandler = null;
            display = null;
        }
    }
}
