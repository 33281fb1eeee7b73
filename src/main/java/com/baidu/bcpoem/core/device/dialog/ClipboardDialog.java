/*
 * Builds one row per stored clipboard entry each time the view is created and reports the user's
 * choice to a Callback. Every button dismisses the dialog first, then calls the callback, which
 * may be unset.
 */
package com.baidu.bcpoem.core.device.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.packagesdk.R;

/**
 * The clipboard history sent to the cloud phone (before Android 10, where the clipboard is synced
 * on its own): delete an entry, or clear them all.
 */
public class ClipboardDialog extends DialogFragment {
    public interface Callback {
        void onDeleteItem(ClipboardDialog dialog, String item);

        void onClearAll(ClipboardDialog dialog);

        void onClose();
    }

    public Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_dialog_clipboard, container, false);
        // The layout's entry field is hidden; this dialog only lists and removes entries.
        view.findViewById(R.id.et_clipboard).setVisibility(View.GONE);
        LinearLayout items = view.findViewById(R.id.ll_clipboard_items);
        for (String item : DataManager.instance().dbFetcher().getClipboardList(inflater.getContext())) {
            TextView row = new TextView(inflater.getContext());
            row.setText(item + "   删除");
            row.setTextColor(Color.DKGRAY);
            // Padding is in pixels, not dp.
            row.setPadding(0, 16, 0, 16);
            // item is the row's own entry, captured by the lambda, so each row reports the text it
            // shows.
            row.setOnClickListener(v -> {
                dismiss();
                if (callback != null) callback.onDeleteItem(this, item);
            });
            items.addView(row);
        }
        TextView clear = view.findViewById(R.id.tv_clipboard_action);
        // The action label is set here, replacing the layout's text for it.
        clear.setText("清空");
        clear.setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onClearAll(this);
        });
        view.findViewById(R.id.tv_clipboard_close).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onClose();
        });
        return view;
    }
}
