package com.baidu.armvm.webrtcsdk.widget;

import android.view.MotionEvent;

/**
 * Stand-in for the streaming SDK's touch sink of a renderer view.
 */
public interface ITouch {
    boolean onTouch(MotionEvent event, int viewWidth, int viewHeight);
}
