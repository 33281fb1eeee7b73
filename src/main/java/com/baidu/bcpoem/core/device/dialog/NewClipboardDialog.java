/*
 * A dialog with one text field, prefilled from the first item of this device's clipboard. The
 * action button hands any non-empty text to sendListener, and the close button dismisses. Sending
 * does not close the dialog, so the user can edit the text and send it again, or close it
 * afterwards.
 */
package com.baidu.bcpoem.core.device.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.baidu.packagesdk.R;

/**
 * Sends text to the cloud phone's clipboard (Android 10 and later, where only the foreground app
 * reads the clipboard): the text field starts with the phone's clipboard.
 */
public class NewClipboardDialog extends DialogFragment {
    public interface SendListener {
        void onSend(String text);
    }

    /**
     * The caller assigns this before the user presses the action button; while it is null,
     * pressing the button does nothing.
     */
    public SendListener sendListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_dialog_clipboard, container, false);
        EditText input = view.findViewById(R.id.et_clipboard);
        ClipboardManager cm = (ClipboardManager) inflater.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, and getPrimaryClip is null when the clipboard is
        // empty; both cases leave the field blank.
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        // Only the first item is used, and only when it has text: a clip holding just a URI or an
        // intent gives null from getText and leaves the field empty.
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            input.setText(clip.getItemAt(0).getText());
        }
        view.findViewById(R.id.tv_clipboard_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_clipboard_action).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Empty text and a missing listener are both ignored without any message, and the
            // dialog stays open after a send.
            if (!TextUtils.isEmpty(text) && sendListener != null) sendListener.onSend(text);
        });
        return view;
    }
}
