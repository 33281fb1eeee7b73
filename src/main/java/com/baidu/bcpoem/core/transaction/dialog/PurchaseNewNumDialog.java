/*
 * Dialog for typing a number of pads. The caller builds the arguments with getArgumentsBundle,
 * sets an OkClickedListener and can call showSoftInput before the dialog is shown. onCreateView
 * reads the title, starting number, limit and button texts from those arguments. The OK button
 * parses the input and checks its range, closes the dialog and only then reports the number;
 * invalid input keeps the dialog open with a hint.
 */
package com.baidu.bcpoem.core.transaction.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

/** Asks for the number of pads to buy, from 1 to the limit it is given. */
public class PurchaseNewNumDialog extends DialogFragment {
    private OkClickedListener okClickedListener;
    private boolean showSoftInput;
    public EditText etNum;

    public interface OkClickedListener {
        void onOkClicked(int num);
    }

    public void setOkClickedListener(OkClickedListener listener) {
        okClickedListener = listener;
    }

    /**
     * An instance method that only builds a Bundle; its keys must match the ones onCreateView
     * reads.
     */
    public Bundle getArgumentsBundle(String title, int num, int limit, String okText, String cancelText) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("num", num);
        bundle.putInt("limit", limit);
        bundle.putString("ok", okText);
        bundle.putString("cancel", cancelText);
        return bundle;
    }

    /** Opens the keyboard with the dialog. */
    public void showSoftInput() {
        // Must be called before the dialog starts, because onStart reads the flag.
        showSoftInput = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_dialog_purchase_num, container, false);
        Bundle args = getArguments();
        int limit = args.getInt("limit");
        ((TextView) view.findViewById(R.id.tv_num_title)).setText(args.getString("title"));
        etNum = view.findViewById(R.id.et_purchase_num);
        etNum.setText(String.valueOf(args.getInt("num")));
        TextView ok = view.findViewById(R.id.tv_num_ok);
        ok.setText(args.getString("ok"));
        ok.setOnClickListener(v -> {
            String text = etNum.getText().toString().trim();
            // Blank text and more than six digits both become 0 and fail the range check, which
            // also keeps parseInt within int range. With limit 200, "250" and "0" are rejected and
            // "12" is passed on.
            int num = text.isEmpty() || text.length() > 6 ? 0 : Integer.parseInt(text);
            if (num < 1 || num > limit) {
                ToastHelper.show("请输入1到" + limit + "之间的数量");
                return;
            }
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closing.
            dismiss();
            if (okClickedListener != null) {
                okClickedListener.onOkClicked(num);
            }
        });
        TextView cancel = view.findViewById(R.id.tv_num_cancel);
        cancel.setText(args.getString("cancel"));
        cancel.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showSoftInput && getDialog() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            etNum.requestFocus();
        }
    }
}
