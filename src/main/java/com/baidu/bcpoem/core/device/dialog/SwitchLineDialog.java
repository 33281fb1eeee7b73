/*
 * Reuses PadLineDialog's rows but marks a row by index instead of by name, sets its own title, and
 * blocks dismissal by back or outside taps. The user must either pick a line or press cancel, and
 * cancel also runs onCancelListener.
 */
package com.baidu.bcpoem.core.device.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.baidu.bcpoem.core.device.bean.SwitchLineBean;
import com.baidu.packagesdk.R;

import java.util.List;

/**
 * The chooser after a connect error: the measured lines, the fastest marked. It cannot be
 * dismissed by the side; cancelling runs onCancelListener.
 */
public class SwitchLineDialog extends PadLineDialog {
    public Runnable onCancelListener;

    public void showLines(FragmentManager manager, List<SwitchLineBean> lineList, int minIndex) {
        lines.clear();
        lines.addAll(lineList);
        // With markedLine null and markedIndex set, only the row at minIndex gets the fastest
        // label; a negative minIndex marks no row, because no name equals null.
        markedLine = null;
        markedIndex = minIndex;
        // Back and outside taps are ignored, so choosing a line or pressing cancel are the only
        // ways out.
        setCancelable(false);
        show(manager, "SwitchLineDialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_line_title)).setText("连接失败，请选择线路");
    }

    @Override
    protected void onCancelClick() {
        // Dismissed first, then the callback runs, matching the order of the row taps.
        dismiss();
        if (onCancelListener != null) onCancelListener.run();
    }
}
