/*
 * Hides or shows the side bar depending on whether the play view fills its container.
 * setFullyContent stores the flag for isFullyContent to return, then finds the bar through the
 * LEFT_OF rule in its own RelativeLayout params.
 */
package com.baidu.bcpoem.core.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Holds the cloud phone's picture. Fully content, it fills the play container; otherwise it leaves
 * the professional side bar (the view it is laid out left of) its room.
 */
public class DevicePlayLayout extends FrameLayout {
    private boolean fullyContent = true;

    public DevicePlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFullyContent() {
        return fullyContent;
    }

    public void setFullyContent(boolean fully) {
        fullyContent = fully;
        // Outside a RelativeLayout or without a View parent, only the flag changes.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams && getParent() instanceof View) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            int sideBar = lp.getRule(RelativeLayout.LEFT_OF);
            View bar = ((View) getParent()).findViewById(sideBar);
            if (bar != null) bar.setVisibility(fully ? View.GONE : View.VISIBLE);
            // Setting the same params again requests a new layout, so the frame takes or gives
            // back the bar's width.
            setLayoutParams(lp);
        }
    }
}
