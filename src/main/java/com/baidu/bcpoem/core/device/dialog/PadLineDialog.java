/*
 * Lists switch lines as tappable rows, one per non-null bean. Each row shows the line's measured
 * latency when one exists, and one row can be marked. showLines fills the shared lines list and
 * the marking fields before show(); onCreateView reads them once to build the rows. A tap
 * dismisses the dialog and reports the bean. Subclasses reuse the same fields to mark by index
 * instead of name, and override onCancelClick to change what cancel does.
 */
package com.baidu.bcpoem.core.device.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.bcpoem.core.device.bean.ExSwitchLineBean;
import com.baidu.bcpoem.core.device.bean.SwitchLineBean;
import com.baidu.packagesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The manual line chooser: the pad's lines, the current one marked. A tap picks a line.
 */
public class PadLineDialog extends DialogFragment {
    public interface OnLineSelectListener {
        void onLineSelected(SwitchLineBean bean);
    }

    public OnLineSelectListener onLineSelectListener;
    /**
     * Filled only before showing: rows are built once in onCreateView, so changing the list while
     * the dialog is open does not redraw it.
     */
    protected final List<SwitchLineBean> lines = new ArrayList<>();
    /**
     * Line name marked "当前" (current), or the index marked "推荐" (fastest).
     */
    protected String markedLine;
    protected int markedIndex = -1;

    /**
     * Every element of lineList is an ExSwitchLineBean and goes into the SwitchLineBean list. The
     * padCode in the tag gives dialogs for different pads different fragment tags.
     */
    public void showLines(FragmentManager manager, ArrayList<ExSwitchLineBean> lineList, String padCode, String currentLineName) {
        lines.clear();
        lines.addAll(lineList);
        markedLine = currentLineName;
        // Reset to -1 so that marking goes by name; otherwise an index left over from an earlier
        // call would take precedence.
        markedIndex = -1;
        show(manager, "PadLineDialog_" + padCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_dialog_lines, container, false);
        LinearLayout list = view.findViewById(R.id.ll_lines);
        for (int i = 0; i < lines.size(); i++) {
            SwitchLineBean bean = lines.get(i);
            if (bean == null) continue;
            TextView row = new TextView(getContext());
            // && binds tighter than ||, so a row is marked when its index equals markedIndex, or,
            // while markedIndex is negative, when its name equals markedLine. Example: markedIndex
            // 2 marks only row 2; markedIndex -1 with markedLine "A" marks every row named "A".
            boolean marked = i == markedIndex || bean.getLineName().equals(markedLine) && markedIndex < 0;
            // A negative time means the line was not measured, and no latency is shown; a time of
            // 35 appends "  35ms". The label after it depends on markedIndex: negative gives the
            // current label, otherwise the fastest label.
            row.setText(bean.getDisplayName() + (bean.getTime() >= 0 ? "  " + bean.getTime() + "ms" : "")
                    + (marked ? (markedIndex < 0 ? "  当前" : "  推荐") : ""));
            row.setTextColor(marked ? 0xFF02AA95 : Color.DKGRAY);
            row.setTextSize(16);
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so the listener is free to
                // open another dialog.
                dismiss();
                if (onLineSelectListener != null) onLineSelectListener.onLineSelected(bean);
            });
            list.addView(row);
        }
        view.findViewById(R.id.tv_line_cancel).setOnClickListener(v -> onCancelClick());
        return view;
    }

    /**
     * Subclasses override this to act on cancel; the base version only closes the dialog.
     */
    protected void onCancelClick() {
        dismiss();
    }
}
