/*
 * Both constructors build a plain FrameLayout in this stub, with no render surface, unlike the
 * SDK's view.
 */
package com.baidu.armvm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the cloud-phone SDK's render view: it shows one plain colour once the player makes
 * its WebRTC view visible.
 */
public class SdkView extends FrameLayout {
    public SdkView(Context context) {
        this(context, null);
    }

    public SdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
