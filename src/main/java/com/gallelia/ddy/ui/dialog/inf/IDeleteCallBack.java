/*
 * A single callback with no arguments, so the caller supplies what to delete through capture.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * Called when a delete is confirmed.
 */
public interface IDeleteCallBack {
    void callback();
}
