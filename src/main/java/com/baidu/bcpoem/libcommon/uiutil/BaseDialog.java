/*
 * Builds a DialogFragment's view from its arguments bundle, where each text key fills one view and
 * a view whose text is empty or absent is hidden. OK and cancel first dismiss the dialog and then
 * run the optional public Runnable the caller set. OK also saves the do-not-ask-again flag when
 * the box is checked. bundle() writes the common keys that the view reads.
 */
package com.baidu.bcpoem.libcommon.uiutil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.packagesdk.R;

/**
 * Message dialog: title, optional subtitle, content, optional hint, OK and cancel. With a "key"
 * argument it also offers "do not ask again", stored as true under "dialog" + key when OK is
 * pressed.
 */
public class BaseDialog extends DialogFragment {
    /**
     * Runs after dismiss when OK is pressed; when it is null, the click only dismisses.
     */
    public Runnable okAction;
    public Runnable cancelAction;

    public static Bundle bundle(String title, String content, String ok, String cancel, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("ok", ok);
        bundle.putString("cancel", cancel);
        bundle.putString("key", key);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basic_dialog_common, container, false);
        // Missing arguments count as an empty bundle, so every text view is hidden instead of the
        // lookup failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        setText(view.findViewById(R.id.tv_dialog_title), args.getString("title"));
        setText(view.findViewById(R.id.tv_dialog_sub_title), args.getString("subTitle"));
        setText(view.findViewById(R.id.tv_dialog_content), args.getString("content"));
        setText(view.findViewById(R.id.tv_dialog_hint), args.getString("hint"));
        setText(view.findViewById(R.id.tv_dialog_ok), args.getString("ok"));
        setText(view.findViewById(R.id.tv_dialog_cancel), args.getString("cancel"));
        String key = args.getString("key");
        CheckBox noRemind = view.findViewById(R.id.cb_dialog_no_remind);
        // With no key, the box is hidden and can't be checked, so nothing is saved on OK.
        noRemind.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            if (noRemind.isChecked()) {
                // Example: the key "root" is saved as "dialogroot" = true through CCSPUtil.
                CCSPUtil.put(v.getContext(), "dialog" + key, true);
            }
            // dismiss comes before the action, so the dialog is already closed when the action
            // runs.
            dismiss();
            if (okAction != null) {
                okAction.run();
            }
        });
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            dismiss();
            if (cancelAction != null) {
                cancelAction.run();
            }
        });
        return view;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Empty or null text hides the view and any other text shows it, so one layout serves
        // dialogs with or without a subtitle or hint.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
