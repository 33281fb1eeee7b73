/*
 * Listener told of a view's new state, optionally with a progress percentage.
 */
package view.listener;

import android.view.View;

public interface ViewChangeListener {

    public void onViewChangedWithProgress(View view, int newState, float percentage);

    public void onViewChanged(View view, int newState);
}
