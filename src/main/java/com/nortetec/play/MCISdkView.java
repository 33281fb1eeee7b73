/*
 * A frame layout that creates one SWViewDisplay filling its whole area at construction. It exposes
 * the display through getSwDisplay and forwards orientation changes to it.
 */
package com.nortetec.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The TCP player's view: holds the display the decoder renders into.
 */
public class MCISdkView extends FrameLayout {
    private final SWViewDisplay display;

    public MCISdkView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the display exists before any setter can be called.
     */
    public MCISdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        display = new SWViewDisplay(context);
        addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Both modes render through the display here.
     */
    public void setUsingSoftDecode(boolean soft) {
    }

    public View getSwDisplay() {
        return display;
    }

    public void setOrientation(int orientation) {
        display.setOrientation(orientation);
    }
}
