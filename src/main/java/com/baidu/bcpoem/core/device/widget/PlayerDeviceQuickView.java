package com.baidu.bcpoem.core.device.widget;

import android.content.Context;
import android.widget.ImageView;

/** Arrow to the previous or next pad on the play screen (plainest form: the play part fills it). */
public class PlayerDeviceQuickView extends ImageView {
    public int screenWidth;
    public int screenHeight;

    public PlayerDeviceQuickView(Context context) {
        super(context);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** Keeps the arrow inside the screen after a size change. */
    public void refreshFixDirectionMargin() {
        setX(Math.max(0, Math.min(getX(), screenWidth - getWidth())));
        setY(Math.max(0, Math.min(getY(), screenHeight - getHeight())));
    }
}
