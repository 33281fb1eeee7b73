/*
 * Adds to BaseDialog a choice between centred and start-aligned content text, plus an OK action;
 * the arguments go through BaseDialog's bundle with null as the fifth value.
 */
package com.baidu.bcpoem.basic.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.bcpoem.libcommon.uiutil.BaseDialog;
import com.baidu.packagesdk.R;

public class NewCommonDialog extends BaseDialog {
    private boolean contentCenter;

    /**
     * Must be called before the view is created, since onCreateView reads it once; it defaults to
     * false, which means start alignment.
     */
    public void isContentCenter(boolean center) {
        contentCenter = center;
    }

    public void setOkClickeListener(Runnable listener) {
        okAction = listener;
    }

    public Bundle getArgumentsBundle(String title, String content, String okText, String cancelText) {
        return bundle(title, content, okText, cancelText, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setGravity(contentCenter ? Gravity.CENTER : Gravity.START);
        return view;
    }
}
