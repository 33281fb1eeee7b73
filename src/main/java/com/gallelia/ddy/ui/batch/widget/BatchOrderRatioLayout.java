/*
 * RelativeLayout whose height is derived from the width it is given and a width:height ratio. The
 * ratio is read from the RatioLayout styleable attributes, and each part defaults to 1, which
 * gives a square.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.youchuang.R;

public class BatchOrderRatioLayout extends RelativeLayout {

    private final int ratioWidth;
    private final int ratioHeight;

    public BatchOrderRatioLayout(Context context) {
        this(context, null);
    }

    public BatchOrderRatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatchOrderRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratioWidth = typedArray.getInt(R.styleable.RatioLayout_ratio_width, 1);
        ratioHeight = typedArray.getInt(R.styleable.RatioLayout_ratio_height, 1);
        // The TypedArray is recycled once both values have been copied into the final fields.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the size from the width spec whatever its mode. For example, a width of 1080 with a
        // 16:9 ratio gives 1080*9/16 = 607, because integer division drops the .5. That value is
        // passed down as an EXACTLY height spec.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredWidth = measuredWidth * ratioHeight / ratioWidth;
        int heightMeasure = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasure);
    }
}
