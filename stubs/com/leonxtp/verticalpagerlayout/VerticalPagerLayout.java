/*
 * Stand-in for VerticalPagerLayout (com.leonxtp.verticalpagerlayout), a pager of full-height
 * pages that no registry serves. Only the members the app calls: a(int, boolean) reports the
 * scroll position while a scroll runs, a() snaps to the nearest page when it ends.
 */
package com.leonxtp.verticalpagerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VerticalPagerLayout extends FrameLayout {
    private int currentPage;

    public VerticalPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(int scrollY, boolean fromScroller) {
        if (getHeight() > 0) {
            currentPage = (scrollY + getHeight() / 2) / getHeight();
        }
    }

    public void a() {
        scrollTo(0, currentPage * getHeight());
    }
}
