/*
 * Measures itself against its own bound instead of the parent's height spec, so inside the refresh
 * container it can grow to fit all its rows, or stop at maxHeight and scroll.
 */
package com.baidu.bcpoem.core.transaction.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;

/**
 * The packages of the purchase screen. It shows all its rows inside the refresh container, or
 * at most maxHeight pixels of them (scrolling) while limitHeight is set.
 */
public class GoodMenusListView extends ListView {
    public int maxHeight = -1;
    public boolean limitHeight;
    public XRefreshView xRefreshView;

    public GoodMenusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXRefreshView(XRefreshView xRefreshView) {
        this.xRefreshView = xRefreshView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits in a MeasureSpec size, so when limitHeight is off or
        // maxHeight is not positive, AT_MOST of it lets ListView measure every row.
        int limit = limitHeight && maxHeight > 0 ? maxHeight : Integer.MAX_VALUE >> 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }
}
