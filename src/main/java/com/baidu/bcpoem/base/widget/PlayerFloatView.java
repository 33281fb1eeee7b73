package com.baidu.bcpoem.base.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** The floating control ball of the play screen (plainest form: the play part fills it). */
public class PlayerFloatView extends FrameLayout {
    public int screenWidth;
    public int screenHeight;
    /** Edge it sticks to: 1 top, 2 bottom, 3 left, 4 right. */
    public int alignWindow;
    private final int controlWidth;
    private final int controlHeight;

    public PlayerFloatView(Context context, int controlWidth, int controlHeight) {
        super(context);
        this.controlWidth = controlWidth;
        this.controlHeight = controlHeight;
    }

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
        return controlWidth;
    }

    public int getFloatViewControlHeight() {
        return controlHeight;
    }
}
