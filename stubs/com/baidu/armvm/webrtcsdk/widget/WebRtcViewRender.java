package com.baidu.armvm.webrtcsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import com.baidu.armvm.webrtcsdk.drawer.SurfaceViewRenderer;

/**
 * Stand-in for the streaming SDK's renderer view that also takes touches, for its ITouch.
 */
public class WebRtcViewRender extends SurfaceViewRenderer {
    private ITouch iTouch;

    public WebRtcViewRender(Context context) {
        super(context);
    }

    public void setITouch(ITouch touch) {
        iTouch = touch;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ITouch t = iTouch;
        return t != null && t.onTouch(event, getWidth(), getHeight()) || super.onTouchEvent(event);
    }
}
