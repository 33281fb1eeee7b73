/*
 * Confirmation dialog kept as one static instance. dismiss clears that reference, so the next
 * showDialog builds a new dialog. Confirm dismisses and, when the context is an Activity, finishes
 * it; cancel only dismisses. In its exchange-card view callbacks, success shows any message,
 * re-enables both buttons and dismisses; failed shows the message and re-enables the buttons.
 */
package com.gallelia.ddy.ui.my.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.my.contract.ExchangeCardDialogContract;
import com.youchuang.R;

public class CloseActivityDialog extends CommonDialog implements ExchangeCardDialogContract.IView {

    private Context mContext;
    public static CloseActivityDialog sRedeemCodeDialog;
    private TextView mTxtCancle, mTxtSure;

    /**
     * Reuses the held instance for the same context; another context gets a new instance.
     */
    public static CloseActivityDialog showDialog(Context context) {
        // Contexts are compared by identity, not equality.
        if (sRedeemCodeDialog == null || sRedeemCodeDialog.mContext != context) {
            sRedeemCodeDialog = new CloseActivityDialog(context);
        }
        sRedeemCodeDialog.show();
        return sRedeemCodeDialog;
    }

    public CloseActivityDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_close_activity);
        mTxtCancle = (TextView) findViewById(R.id.dialog_exchange_code_txt_cancle);
        mTxtSure = (TextView) findViewById(R.id.dialog_exchange_code_txt_sure);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the dismiss, so dissmissDialog does nothing until showDialog runs again.
        sRedeemCodeDialog = null;
    }

    public static void dissmissDialog() {
        if (sRedeemCodeDialog != null) {
            sRedeemCodeDialog.dismiss();
        }
    }

    @Override
    public void initListener() {
        mTxtSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before its activity is finished.
                CloseActivityDialog.dissmissDialog();
                // With a non-Activity context, confirm only closes the dialog.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        mTxtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseActivityDialog.dissmissDialog();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void success(String s) {
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showLong(s);
        }
        mTxtSure.setEnabled(true);
        mTxtCancle.setEnabled(true);
        CloseActivityDialog.dissmissDialog();
    }

    @Override
    public void failed(String s) {
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showLong(s);
        }
        mTxtSure.setEnabled(true);
        mTxtCancle.setEnabled(true);
    }

    @Override
    public Context getMyContext() {
        return mContext;
    }
}
