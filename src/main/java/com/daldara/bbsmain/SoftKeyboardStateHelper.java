/*
 * Watches global layouts of a root view and compares the root height with the visible window
 * frame. A loss of more than a quarter counts as an open keyboard, and registered listeners are
 * told only when that state flips.
 */
package com.daldara.bbsmain;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from the height the window loses: more than a
 * quarter of the root view's height counts as an open keyboard.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    /**
     * Starts false, so the first layout with the keyboard up reports an opening.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // Registers itself at construction and is never removed, so it lives as long as the view
        // tree observer.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // A listener added later is not told the current state, only future changes.
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(visible);
        // With a 2000 px root and a 1200 px visible frame, heightDiff is 800, above 2000 / 4 =
        // 500, so the keyboard counts as open with height 800.
        int heightDiff = activityRootView.getRootView().getHeight() - visible.height();
        boolean opened = heightDiff > activityRootView.getRootView().getHeight() / 4;
        // Layout passes with no change of state notify nobody.
        if (opened == isSoftKeyboardOpened) {
            return;
        }
        isSoftKeyboardOpened = opened;
        for (SoftKeyboardStateListener listener : listeners) {
            if (opened) {
                listener.onSoftKeyboardOpened(heightDiff);
            } else {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
