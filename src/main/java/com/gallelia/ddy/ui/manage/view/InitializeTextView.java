/*
 * Text view that keeps its width fixed at the width it had at its first global layout. Every later
 * measure pass uses that width, whatever the text.
 */
package com.gallelia.ddy.ui.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

public class InitializeTextView extends AppCompatTextView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Public, so it can also be set directly. A value of 0 or less means no fixed width.
     */
    public int constantWidth;

    public InitializeTextView(Context context) {
        this(context, null);
    }

    public InitializeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InitializeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: if the first layout measured 120 px, every later pass measures with width
        // EXACTLY 120 and ignores the parent's spec. While the value is 0, the parent's spec
        // passes through unchanged.
        int newWidthMeasureSpec = constantWidth > 0 ?
                MeasureSpec.makeMeasureSpec(constantWidth, MeasureSpec.EXACTLY) : widthMeasureSpec;
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onGlobalLayout() {
        if (getMeasuredWidth() > 0) {
            constantWidth = getMeasuredWidth();
        }
        // The listener is removed on the first callback even when the measured width was 0. In
        // that case the width never locks unless constantWidth is set from outside.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
