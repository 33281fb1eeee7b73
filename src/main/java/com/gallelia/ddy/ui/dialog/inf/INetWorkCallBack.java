/*
 * A single callback with no arguments; the prompt passes back no data.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * Called when the user agrees to the prompt.
 */
public interface INetWorkCallBack {
    void callback();
}
