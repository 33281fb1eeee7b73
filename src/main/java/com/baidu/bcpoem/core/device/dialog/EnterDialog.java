/*
 * Wraps BaseDialog's actions in the listener types its callers use, and keeps one flag, shared by
 * all instances, for whether such a dialog is showing.
 */
package com.baidu.bcpoem.core.device.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.bcpoem.libcommon.uiutil.BaseDialog;

/** Confirmation before entering or leaving a pad, with "do not ask again". */
public class EnterDialog extends BaseDialog {
    /**
     * Static, so it tracks any instance; callers set it, and onDismiss clears it.
     */
    private static boolean sDialogisShow;

    public interface OkClickeListener {
        void onOkClicked();
    }

    public interface CancelClickedListener {
        void onCancelClicked(boolean isClicked);
    }

    public static boolean issDialogisShow() {
        return sDialogisShow;
    }

    public static void setsDialogisShow(boolean show) {
        sDialogisShow = show;
    }

    public void setOkClickeListener(OkClickeListener listener) {
        okAction = listener::onOkClicked;
    }

    public void setonCancelClickedListener(CancelClickedListener listener) {
        // The cancel listener always receives true.
        cancelAction = () -> listener.onCancelClicked(true);
    }

    public Bundle getArgumentsBundle(String title, String content, String okText, String key) {
        // The cancel label is fixed; callers choose the rest.
        return bundle(title, content, okText, "取消", key);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sDialogisShow = false;
    }
}
