/*
 * Implemented by the confirm dialog's caller; one method for each answer.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * Answer of a confirm dialog.
 */
public interface ICommonTipCallBack {
    void onOK();

    void onCancel();
}
