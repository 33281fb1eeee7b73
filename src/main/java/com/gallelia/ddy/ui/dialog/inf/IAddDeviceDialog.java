/*
 * Implemented by the menu's host; one method for each of its two entries.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * Entries of the add-device side menu.
 */
public interface IAddDeviceDialog {
    void showCardOrListViewCallBack(int position);

    void onClickedBatchManager();
}
