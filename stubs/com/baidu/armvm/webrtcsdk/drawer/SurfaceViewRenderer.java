package com.baidu.armvm.webrtcsdk.drawer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the streaming SDK's video renderer. It shows no decoded video: once frames arrive it
 * paints one plain colour, and it knows the size of the frames.
 */
public class SurfaceViewRenderer extends View {
    private volatile int frameWidth;
    private volatile int frameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Called by the WebRTC client for the first frame and each size change.
     */
    public void renderFrame(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        new Handler(Looper.getMainLooper()).post(() -> setBackgroundColor(0xFF1565C0));
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
