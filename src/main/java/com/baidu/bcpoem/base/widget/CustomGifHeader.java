/*
 * A centered text header on the given background color, with fixed padding above and below.
 */
package com.baidu.bcpoem.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The header XRefreshView shows while it refreshes. */
public class CustomGifHeader extends TextView {
    public CustomGifHeader(Context context, int bgColor) {
        super(context);
        setBackgroundColor(bgColor);
        setGravity(Gravity.CENTER);
        // The padding is in pixels, so it does not scale with screen density.
        setPadding(0, 24, 0, 24);
        setText("正在刷新…");
    }
}
