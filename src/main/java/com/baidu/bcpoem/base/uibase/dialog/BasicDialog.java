/*
 * Subclass of the shared message dialog that lets callers set the OK and cancel actions and builds
 * its argument bundle, adding a type, a subtitle and a hint to the common keys.
 */
package com.baidu.bcpoem.base.uibase.dialog;

import android.os.Bundle;

import com.baidu.bcpoem.libcommon.uiutil.BaseDialog;

public class BasicDialog extends BaseDialog {
    public void setOkClickListener(Runnable listener) {
        okAction = listener;
    }

    public void setCancelClickedListener(Runnable listener) {
        cancelAction = listener;
    }

    /** type 11 is the plain content dialog; title, subtitle and hint are optional. */
    public Bundle getArgumentsBundle(int type, String content, String title, String subTitle, String hint,
                                     String okText, String cancelText) {
        // The common keys come from the base bundle with a null key, so the do-not-ask-again box
        // stays hidden for these dialogs.
        Bundle bundle = bundle(title, content, okText, cancelText, null);
        bundle.putInt("type", type);
        bundle.putString("subTitle", subTitle);
        bundle.putString("hint", hint);
        return bundle;
    }
}
