/*
 * Expandable list that tells one optional listener whether it is visible, each time its own
 * visibility or an ancestor's visibility changes.
 */
package com.gallelia.ddy.ui.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
    /**
     * Package-private. When it is null, visibility changes are not reported.
     */
    onVisibilityChangedListener onVisibilityChangedListener;

    public MyExpandableListView(Context context) {
        super(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (onVisibilityChangedListener != null) {
            // changedView can be this list or an ancestor, and visibility is that view's new
            // value. So true is reported only when both the list and the changed view are VISIBLE.
            // Example: the list is VISIBLE and its parent is set to GONE, so false is sent.
            if (getVisibility() == VISIBLE && visibility == VISIBLE) {
                onVisibilityChangedListener.onVisibilityChanged(true);
            } else {
                onVisibilityChangedListener.onVisibilityChanged(false);
            }
        }
    }

    public void setOnVisibilityChangedListener(MyExpandableListView.onVisibilityChangedListener onVisibilityChangedListener) {
        this.onVisibilityChangedListener = onVisibilityChangedListener;
    }

    public interface onVisibilityChangedListener {
        /**
         * True means visible; false covers both INVISIBLE and GONE.
         */
        void onVisibilityChanged(boolean visibility);
    }
}
